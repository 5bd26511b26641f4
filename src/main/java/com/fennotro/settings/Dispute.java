/*
 * Lets the user file a dispute against a transaction, using two server round trips after first
 * loading the list of complaint types. onCreate requests the types. onSubmitClick validates the
 * form and asks the server to check the transaction ID. onResponse fills the type dropdown and,
 * when the check passes, sends the complaint itself, ending with a success dialog. The shared
 * state field tells onResponse which reply it is parsing, so each request sets it just before
 * sending and only one request should be in flight at a time. Intent extras can prefill and lock
 * the transaction ID and add the DMT dispute type to every request.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ActionClickListener;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.ActionClickListener2;

import app.ui2.ItemClickListener;

import app.ui.settings.CodeLabel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;

import base.ActivityBase;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dispute extends ActivityBase implements ResponseListener {

    public TextInputEditText etTransactionId;
    public AutoCompleteTextView complaintTypeInput;
    public TextView complaintText;
    public Button submitButton;

    // Request in progress: 1 raises the complaint, 2 checks the transaction, 3 loads complaint types
    public Integer state = 0;
    public final Integer stateReporting = 1, stateSubmitting = 2, stateLoadingTypes = 3;

    /**
     * Set from the isDMT extra; when true, both the check and the complaint request carry
     * dispute_type "2".
     */
    public Boolean isDmt = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute);
        getSupportActionBar().setTitle(R.string.dispute);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        etTransactionId = findViewById(R.id.etTransactionId);
        complaintTypeInput = findViewById(R.id.complaintTypeInput);
        submitButton = findViewById(R.id.submitButton);

        complaintText = findViewById(R.id.complaintInput);

        Intent intent = getIntent();
        // A transaction ID passed in by the caller is shown but locked, so the check and the
        // complaint both refer to that transaction.
        if (intent.hasExtra("TransactionID")) {
            etTransactionId.setText(intent.getStringExtra("TransactionID"));
            etTransactionId.setEnabled(false);
        }

        if (intent.hasExtra("isDMT"))
            isDmt = intent.getBooleanExtra("isDMT", false);

        ViewUtils.addClickEffect(submitButton);

        // Must be set before the request starts, because onResponse reads state to decide
        // how to parse the reply.
        state = stateLoadingTypes;
        new ApiRequest(this, this, ApiUrls.disputeTypes, new HashMap<>(), this, true).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onSubmitClick(View view) {
        Boolean isAllFilled = true;

        // The checks form an else-if chain, so only the first empty field is reported: a blank ID
        // gets an inline error and focus, and the complaint text is checked only once the ID is
        // present.
        if (DateUtils.textEquals(etTransactionId, "")) {
            etTransactionId.setError(getResources().getString(R.string.please_enter_transaction_id));
            etTransactionId.requestFocus();
            isAllFilled = false;
        } else if (DateUtils.textEquals(complaintText, "")) {
            AppUtils.showMessage(this, getResources().getString(R.string.please_enter_valid_complaint));
            isAllFilled = false;
        }

        if (isAllFilled) {
            HashMap<String, String> data = new HashMap<>();
            // Only the ID, plus the DMT type, goes to the check; the complaint text is read later,
            // when the check reply arrives, so edits made while waiting are included.
            DateUtils.putText(etTransactionId, data, "txn_id");
            if (isDmt)
                data.put("dispute_type", AppUtils.encode("2"));

            state = stateSubmitting;
            new ApiRequest(this, this, ApiUrls.checkDispute, data, this, true).send();
        }
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        // Error replies are ignored in every state, leaving the form as it was so the user can
        // submit again.
        if (!isError) {
            if (state.compareTo(stateReporting) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equals("1")) {
                        // The server message goes into the dialog's title view and the complaint
                        // number into its message view; a missing key or malformed JSON lands in
                        // the catch and nothing is shown.
                        showSuccessDialog(message, jsonObject.getString("complaint_no"));
                    } else {
                        AppUtils.showMessage(this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state.compareTo(stateSubmitting) == 0) {
                // A reply matching 1 means the transaction may be disputed, so the complaint is
                // sent at once; a reply matching 2 flags the ID field; any other reply leaves the
                // screen unchanged.
                if (DateUtils.matches(1, result)) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("complaint", AppUtils.encode(complaintText.getText().toString().trim()));
                    DateUtils.putText(etTransactionId, data, "txn_id");

                    if (isDmt)
                        data.put("dispute_type", AppUtils.encode("2"));

                    // Switching to stateReporting before sending routes the next reply to the
                    // status and message branch above.
                    state = stateReporting;
                    new ApiRequest(this, this, ApiUrls.raiseDispute, data, this, true).send();
                } else if (DateUtils.matches(2, result)) {
                    etTransactionId.setError(getResources().getString(R.string.please_enter_valid_transaction_id_dispute));
                    etTransactionId.requestFocus();
                }
            } else if (state.compareTo(stateLoadingTypes) == 0) {
                ArrayList<CodeLabel> codeLabels = new ArrayList<>();

                // Each element must hold id and comment; a failure partway keeps the labels parsed
                // so far, so the dropdown may show a partial list, or an empty one if the reply is
                // not a JSON array.
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String comment = jsonObject.getString("comment");

                        CodeLabel codeLabel = new CodeLabel();
                        codeLabel.code = id;
                        codeLabel.label = comment;

                        codeLabels.add(codeLabel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // ArrayAdapter renders each CodeLabel in the list_item layout's textView using the
                // object's toString.
                ArrayAdapter<CodeLabel> arrayAdapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.textView, codeLabels);
                complaintTypeInput.setAdapter(arrayAdapter);
                // The dropdown listeners are attached only after the types reply, and even when
                // parsing failed.
                complaintTypeInput.setOnClickListener(new ActionClickListener2(this, 14));
                complaintTypeInput.setOnItemClickListener(new ItemClickListener(this, 5));
            }
        }
    }

    public final void showSuccessDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // With cancelling turned off, the dialog cannot be dismissed by back or outside taps,
        // leaving the OK button wired below as its way out.
        dialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.success_dialog, null);

        TextView titleTextView = dialogView.findViewById(R.id.title);
        TextView messageTextView = dialogView.findViewById(R.id.message);
        AppCompatButton okButton = dialogView.findViewById(R.id.okButton);

        titleTextView.setText(title);
        messageTextView.setText(message);

        dialog.setView(dialogView);
        Dialog alertDialog = dialog.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        okButton.setOnClickListener(new ActionClickListener(16, this, alertDialog));

        ViewUtils.addClickEffect(okButton);
    }
}
