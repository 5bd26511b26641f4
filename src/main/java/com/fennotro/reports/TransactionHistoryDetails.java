/*
 * Shows one TransactionDetails record taken from the launching Intent, and lets the user share it,
 * copy the operator reference, open a receipt, raise a dispute or phone support. onCreate binds
 * the views, then fills them only when both the "Transaction" and "isReportView" extras are
 * present; otherwise the views keep their layout defaults and transaction stays null. The support
 * call takes two steps. onSupportCallClick, or onRequestPermissionsResult once the permission is
 * granted, sets action to actionCall and sends an ApiRequest, and onResponse checks that shared
 * flag before it reads the reply as the support number and dials it. transactionId is copied from
 * the transaction in onCreate and later used by sharing and by the dispute screen.
 */
package com.fennotro.reports;

import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import app.adapter.ResponseListener;
import app.adapter.TransactionDetails;
import app.adapter.ViewUtils;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import base.ActivityBase;
import util.DateUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;
import com.fennotro.home.BillPaymentReceipt;
import com.fennotro.settings.Dispute;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryDetails extends ActivityBase implements ResponseListener {

    public ImageView operatorIcon;
    public TextView statusText, numberText, amountText, operatorNameText, dateText, transactionIdText, operatorReferenceText;
    public TextView remarksValueText, billRefText, extraInfoText, detailRowText, remarksText;
    public LinearLayout primaryInfoLayout, secondaryInfoLayout, tertiaryInfoLayout, receiptLayout;
    public AppCompatButton supportButton;
    public LinearLayout billRefLayout, extraInfoLayout, detailRowLayout, remarksLayout;
    /**
     * Deserialized from the "Transaction" extra. It stays null when the extras check in onCreate
     * fails, and onViewReceiptClick forwards it as it is.
     */
    public TransactionDetails transaction;
    /**
     * Empty until onCreate copies transaction.transactionID into it. The shared text and the
     * dispute screen use this value, not the text of the ID label.
     */
    public String transactionId = "";
    /**
     * Marker for the pending request, read by onResponse. At 0, replies are ignored; a support
     * request sets it to actionCall, and nothing here sets it back.
     */
    public Integer action = 0;
    public final Integer actionCall = 1;

    @Override
    public final boolean onSupportNavigateUp() {
        // The Up arrow behaves like the back button, and the result from super is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history_details);

        getSupportActionBar().setTitle(R.string.transaction_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // Initialize UI components
        operatorIcon = findViewById(R.id.operatorIcon);
        statusText = findViewById(R.id.status);
        numberText = findViewById(R.id.numberValue);
        amountText = findViewById(R.id.amountValue);
        operatorNameText = findViewById(R.id.operatorNameValue);
        dateText = findViewById(R.id.dateValue);
        transactionIdText = findViewById(R.id.transactionID);
        operatorReferenceText = findViewById(R.id.operatorReferenceID);
        remarksValueText = findViewById(R.id.remarksValueText);
        primaryInfoLayout = findViewById(R.id.primaryInfoLayout);
        secondaryInfoLayout = findViewById(R.id.secondaryInfoLayout);
        tertiaryInfoLayout = findViewById(R.id.tertiaryInfoLayout);
        receiptLayout = findViewById(R.id.viewReceiptLayout);
        supportButton = findViewById(R.id.supportButton);
        billRefLayout = findViewById(R.id.billRefLayout);
        extraInfoLayout = findViewById(R.id.extraInfoLayout);
        detailRowLayout = findViewById(R.id.detailRowLayout);
        remarksLayout = findViewById(R.id.remarksLayout);
        TextView billRefLabel = findViewById(R.id.billRefLabel);
        TextView extraInfoLabel = findViewById(R.id.extraInfoLabel);
        TextView detailRowLabel = findViewById(R.id.detailRowLabel);
        TextView remarksLabel = findViewById(R.id.remarksLabel);
        billRefText = findViewById(R.id.billRefText);
        extraInfoText = findViewById(R.id.extraInfoText);
        detailRowText = findViewById(R.id.detailRowText);
        remarksText = findViewById(R.id.remarksText);

        Intent intent = getIntent();
        // Both extras are required. If either is missing, no field is filled, the status stays at
        // its layout default and transaction remains null.
        if (intent.hasExtra("Transaction") && intent.hasExtra("isReportView")) {
            transaction = (TransactionDetails) intent.getSerializableExtra("Transaction");
            // The receipt link is hidden only when the flag is true. With false, it keeps the
            // visibility set in the layout.
            boolean isReportView = intent.getBooleanExtra("isReportView", false);
            if (isReportView) {
                receiptLayout.setVisibility(View.GONE);
            }

            transactionId = transaction.transactionID;

            // Assign values to all UI components
            numberText.setText(transaction.number);
            amountText.setText(transaction.amount);
            // The label gets a prefix, e.g. an ID of T100 shows as "Tx. ID T100".
            transactionIdText.setText("Tx. ID " + transaction.transactionID);
            dateText.setText(transaction.date);
            operatorNameText.setText(transaction.operatorName);
            // The image URL is the operator image base URL followed directly by the stored icon
            // name.
            AppUtils.loadImage(this, operatorIcon, ApiUrls.operatorImageBaseUrl + transaction.operatorIcon);

            // Status codes 1 to 5 each pick a label (success, failed, pending, refunded, hold), a
            // text colour and a background, and tint the transaction ID in the same colour. A
            // status that matches none of them leaves both views as the layout set them.
            if (DateUtils.matches(1, transaction.status)) {
                statusText.setTextColor(getResources().getColor(R.color.success));
                statusText.setText(R.string.success);
                statusText.setBackground(getDrawable(R.drawable.green_rounded_background));
                transactionIdText.setTextColor(getResources().getColor(R.color.success));
            } else if (DateUtils.matches(2, transaction.status)) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusText.setText(R.string.failed);
                statusText.setBackground(getDrawable(R.drawable.red_rounded_background));
                transactionIdText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            } else if (DateUtils.matches(3, transaction.status)) {
                statusText.setTextColor(getResources().getColor(R.color.primary_variant));
                statusText.setText(R.string.pending);
                statusText.setBackground(getDrawable(R.drawable.yellow_rounded_background));
                transactionIdText.setTextColor(getResources().getColor(R.color.primary_variant));
            } else if (DateUtils.matches(4, transaction.status)) {
                statusText.setTextColor(getResources().getColor(R.color.colorAccent));
                statusText.setText(R.string.refunded);
                statusText.setBackground(getDrawable(R.drawable.purple_rounded_background));
                transactionIdText.setTextColor(getResources().getColor(R.color.colorAccent));
            } else if (DateUtils.matches(5, transaction.status)) {
                statusText.setTextColor(getResources().getColor(R.color.purple));
                statusText.setText(R.string.hold);
                statusText.setBackground(getDrawable(R.drawable.orange_rounded_background));
                transactionIdText.setTextColor(getResources().getColor(R.color.purple));
            }

            operatorReferenceText.setText(transaction.operatorReference);
            remarksValueText.setText(transaction.remark);

            // Each optional row is shown only when its value is neither empty nor the literal text
            // "null". This code never hides a row, so a row's starting visibility comes from the
            // layout.
            if (!transaction.pr1.equals("") && !transaction.pr1.equals("null")) {
                billRefLayout.setVisibility(View.VISIBLE);
                billRefText.setText(transaction.pr1);
            }

            if (!transaction.pr2.equals("") && !transaction.pr2.equals("null")) {
                extraInfoLayout.setVisibility(View.VISIBLE);
                extraInfoText.setText(transaction.pr2);
            }

            if (!transaction.pr3.equals("") && !transaction.pr3.equals("null")) {
                detailRowLayout.setVisibility(View.VISIBLE);
                detailRowText.setText(transaction.pr3);
            }

            if (!transaction.pr4.equals("") && !transaction.pr4.equals("null")) {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText(transaction.pr4);
            }

        }

        // The support button is hidden whether or not the extras were found. Its click effect is
        // still registered on the next line.
        supportButton.setVisibility(View.GONE);
        ViewUtils.addClickEffect(primaryInfoLayout, secondaryInfoLayout, tertiaryInfoLayout, supportButton);

    }

    public void onShareClick(View view) {
        // The share text is built from the text on screen rather than from transaction, so it
        // matches what onCreate displayed. The amount gets the R.string.Rs text and a space in
        // front, e.g. a displayed 50 becomes "Amount: " + that text + " 50".
        String shareBody = "Number: " + numberText.getText().toString().trim() +
                "\n" + operatorNameText.getText().toString().trim() +
                "\nStatus: " + statusText.getText().toString().trim() +
                "\nAmount: " + getResources().getString(R.string.Rs) + " " + amountText.getText().toString().trim() +
                "\nTx. ID.: " + transactionId + "\nOp. Ref.: " + operatorReferenceText.getText().toString().trim();

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
    }

    public void onCopyClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the displayed operator reference, trimmed, under the clip label "Operator
        // Reference".
        ClipData clip = ClipData.newPlainText("Operator Reference", operatorReferenceText.getText().toString().trim());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Text copied to clipboard.", Toast.LENGTH_LONG).show();
    }

    public void onViewReceiptClick(View view) {
        Intent myIntent = new Intent(TransactionHistoryDetails.this, BillPaymentReceipt.class);
        // Passes the same Serializable transaction on; it is null if onCreate found no extras.
        myIntent.putExtra("Transaction", transaction);
        startActivity(myIntent);
    }

    public void onDisputeClick(View view) {
        Intent disputeIntent = new Intent(TransactionHistoryDetails.this, Dispute.class);
        // Dispute gets only the ID, under the key "TransactionID".
        disputeIntent.putExtra("TransactionID", transactionId);
        startActivity(disputeIntent);
    }

    public void onSupportCallClick(View view) {
        // Without CALL_PHONE, permission is requested with code 6479 and the flow continues in
        // onRequestPermissionsResult. With it, the support number is fetched at once.
        if (ContextCompat.checkSelfPermission(TransactionHistoryDetails.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(TransactionHistoryDetails.this, "android.permission.CALL_PHONE");
            String[] permissions = {"android.permission.CALL_PHONE"};

            if (showRationale) {
                ActivityCompat.requestPermissions(TransactionHistoryDetails.this, permissions, 6479);
            } else {
                ActivityCompat.requestPermissions(TransactionHistoryDetails.this, permissions, 6479);
            }
        } else {
            // Set before the request so onResponse treats the reply as the support number. It
            // must be set on this path and on the grant path alike.
            action = actionCall;
            HashMap<String, String> params = new HashMap<>();
            new ApiRequest(TransactionHistoryDetails.this, TransactionHistoryDetails.this, ApiUrls.customerSupportUrl, params, TransactionHistoryDetails.this, true).send();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code used in onSupportCallClick is handled here; any other result goes no
        // further than super.
        if (requestCode != 6479) {
            return;
        }
        // An empty grantResults array, which Android returns when the request is cancelled, falls
        // through to the denied message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Call the customer support
            action = actionCall;
            HashMap<String, String> params = new HashMap<>();
            new ApiRequest(TransactionHistoryDetails.this, TransactionHistoryDetails.this, ApiUrls.customerSupportUrl, params, TransactionHistoryDetails.this, true).send();
        } else {
            AppUtils.showMessage(TransactionHistoryDetails.this, getResources().getString(R.string.permission_denied));
        }
    }

    @Override
    public final void onResponse(String result, boolean isConnected) {
        // Work happens only when isConnected is false and action equals actionCall. Any other
        // reply is ignored.
        if (!isConnected) {
            if (action.compareTo(actionCall) == 0) {
                // Get the customer support
                try {
                    JSONObject jResponse = new JSONObject(result);
                    // getString throws JSONException if "customer_support" is absent. That is
                    // caught below, so no call is placed.
                    String number = jResponse.getString("customer_support");

                    // Several numbers may be listed comma-separated; the first one is used
                    if (number.contains(",")) {
                        // e.g. "1800111, 1800222" becomes "1800111" after the split and trim. A
                        // value with no comma is used as it is, without trimming.
                        String[] numb = number.split(",");
                        number = numb[0];
                        number = number.trim();
                    }

                    // Call the customer support
                    final Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials without asking the user and needs CALL_PHONE. Both paths
                    // that send the request check or obtain that permission first. The number is
                    // appended after "tel:+91".
                    Uri uri = Uri.parse("tel:+91" + number);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (JSONException e) {
                    // Malformed JSON is only logged; no call and no message follow.
                    e.printStackTrace();
                }
            }
        }
    }

}
