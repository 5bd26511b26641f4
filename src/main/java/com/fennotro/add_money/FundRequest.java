/*
 * Collects and submits a fund request for a bank or UPI payment. Loading runs as the chain types →
 * minimum amount → banks, and an empty bank list opens AddBank; a successful return from it
 * reloads the banks. onSendRequestClick checks the fields in a fixed order and stops at the first
 * failure, showing one message. When all checks pass, it sets the submit step and sends the form,
 * and the reply decides whether the screen closes.
 */
package com.fennotro.add_money;

import app.adapter.AppUtils;
import app.adapter.PickListEntry;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennotro.R;
import com.fennotro.settings.AddBank;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import listeners.FieldClickListener;
import listeners.TaskCallback;

/**
 * Fund request form. On start it loads in a chain: payment types, then the minimum amount lock,
 * then the customer banks. onResponse routes each response by step, so only one request may be
 * pending at a time.
 */
public class FundRequest extends ActivityBase implements ResponseListener {
    /**
     * Used only as the expected result of Integer.compareTo when onResponse matches step against a
     * step tag.
     */
    public static final int DEFAULT_ZERO = 0;
    /**
     * Their text is checked against "0" as the not-selected value and then sent as from_bank,
     * to_bank and payment_mode.
     */
    public TextView fromBank, toBank, paymentMode;
    public AutoCompleteTextView bankInput, typeInput, modeInput;
    public TextInputEditText dateInput, utrInput, amountInput, remarkInput;
    public TextInputLayout amountLayout;
    public Button submitButton;
    public TextInputLayout utrLayout;
    /**
     * Replaced on every bank load and used by validateBankSelection to check that the typed bank
     * matches an entry.
     */
    public ArrayList<PickListEntry> bankList = new ArrayList<>();
    /**
     * Must be set before each request is sent, because onResponse reads it to decide how to parse
     * the reply.
     */
    public Integer step = 0;
    /**
     * The step values are only distinct tags. The order of the chain comes from onResponse, not
     * from the numbers.
     */
    public final Integer stepLoadTypes = 1, stepLoadBanks = 8, stepLoadLock = 7, stepSubmit = 2;
    /**
     * Stays "" until the lock reply arrives; onSendRequestClick then parses "" as 0.0, so no
     * minimum applies.
     */
    public String fundRequestLock = "";
    /**
     * Raw list of the payment mode names shown in modeInput.
     */
    public ArrayList modes;

    /**
     * Only the isDMT extra sets this; it decides whether fund_request_type is sent as "2" or "1".
     */
    public Boolean dmtMode = false;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_request);

        getSupportActionBar().setTitle(R.string.fund_request);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fromBank = findViewById(R.id.fromBank);
        bankInput = findViewById(R.id.bankInput);
        dateInput = findViewById(R.id.dateInput);
        utrInput = findViewById(R.id.utrInput);
        amountInput = findViewById(R.id.amountInput);
        remarkInput = findViewById(R.id.remarkInput);
        amountLayout = findViewById(R.id.amountLayout);
        submitButton = findViewById(R.id.submitButton);
        utrLayout = findViewById(R.id.utrLayout);
        toBank = findViewById(R.id.toBank);
        typeInput = findViewById(R.id.typeInput);
        paymentMode = findViewById(R.id.paymentMode);
        modeInput = findViewById(R.id.modeInput);

        Intent intent = getIntent();
        if(intent.hasExtra("isDMT")) {
            dmtMode = intent.getBooleanExtra("isDMT", false);
        }

        bankInput.setOnClickListener(new FieldClickListener(FundRequest.this, 0));
        typeInput.setOnClickListener(new FieldClickListener(FundRequest.this, 1));
        modeInput.setOnClickListener(new FieldClickListener(FundRequest.this, 2));
        dateInput.setOnClickListener(new FieldClickListener(FundRequest.this, 3));

        modes = new ArrayList<>();
        modes.add(getResources().getString(R.string.neft));
        modes.add(getResources().getString(R.string.rtgs));
        modes.add(getResources().getString(R.string.imps));
        modes.add(getResources().getString(R.string.deposit));
        modes.add(getResources().getString(R.string.pay));
        modes.add(getResources().getString(R.string.bank_transfer));
        modes.add(getResources().getString(R.string.upi));
        modes.add(getResources().getString(R.string.cheque));

        ArrayAdapter modeAdapter = new ArrayAdapter<>(FundRequest.this, R.layout.list_item, R.id.listItem, modes);
        modeInput.setAdapter(modeAdapter);
        modeInput.setOnItemClickListener(new TaskCallback(FundRequest.this, 0));

        // A passed-in amount fills the field and locks it, so the user cannot change the amount
        // being requested.
        if(intent.hasExtra("Amount")) {
            String amount = intent.getStringExtra("Amount");
            amountInput.setText(amount);
            amountLayout.setHelperTextEnabled(false);
            amountInput.setEnabled(false);
        }

        // Starts the chain; each later step sends its own request from inside onResponse.
        step = stepLoadTypes;
        ApiRequest loadType = new ApiRequest(FundRequest.this, FundRequest.this, ApiUrls.FUND_REQUEST_ACCOUNTS, new HashMap<String, String>(), FundRequest.this, true);
        loadType.send();

        ViewUtils.addClickEffect(submitButton, dateInput);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // An error reply ends the chain, because the next request is only sent from the branch
        // that handled the previous one.
        if(!isError) {
            if(step.compareTo(stepLoadBanks) == DEFAULT_ZERO) {
                bankList = new ArrayList<PickListEntry>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("bank_id");
                        String name = jsonObject.getString("name");
                        PickListEntry model = new PickListEntry(id, name);
                        bankList.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayAdapter adapter = new ArrayAdapter<>(FundRequest.this, R.layout.list_item, R.id.listItem, bankList);
                bankInput.setAdapter(adapter);
                // Bank suggestions appear only after three characters have been typed.
                bankInput.setThreshold(3);
                bankInput.setOnItemClickListener(new TaskCallback(FundRequest.this, 1));

                // Reached both for a real empty reply and when the first entry fails to parse.
                // Request code 1 is what onActivityResult waits for.
                if(bankList.size() == 0) {
                    Intent intent = new Intent(FundRequest.this, AddBank.class);
                    intent.putExtra("isFundRequest", true);
                    startActivityForResult(intent, 1);
                }
            } else if(step.compareTo(stepLoadTypes) == DEFAULT_ZERO) {
                ArrayList<PickListEntry> typeList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        PickListEntry model = new PickListEntry(id, name);
                        typeList.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayAdapter adapter = new ArrayAdapter<>(FundRequest.this, R.layout.list_item, R.id.listItem, typeList);
                typeInput.setAdapter(adapter);
                typeInput.setOnItemClickListener(new TaskCallback(FundRequest.this, 2));

                // The step is set before sending so the lock reply is routed to the next branch.
                step = stepLoadLock;
                HashMap<String, String> params = new HashMap<>();
                ApiRequest loadLock = new ApiRequest(FundRequest.this, FundRequest.this, ApiUrls.FUND_REQUEST_LOCK, params, FundRequest.this, true);
                loadLock.send();
            } else if(step.compareTo(stepLoadLock) == DEFAULT_ZERO) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    BigDecimal a;
                    // A missing or non-numeric lock falls back to zero, so the form still loads
                    // without a minimum.
                    try {
                        a = new BigDecimal(jsonObject.getString("fund_request_lock"));
                    } catch (Exception e) {
                        a = BigDecimal.ZERO;
                    }

                    // Zero becomes a plain "0" whatever scale it came in with; other values lose
                    // trailing zeros. For example, "500.00" strips to 5E+2 and toPlainString gives
                    // "500".
                    if (a.signum() == 0) {
                        a = new BigDecimal(BigInteger.ZERO, 0);
                    } else {
                        a = a.stripTrailingZeros();
                    }
                    fundRequestLock = a.toPlainString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, in which case the helper shows the previous lock
                // text, "" at first.
                amountLayout.setHelperText(getResources().getString(R.string.minimum_amount_by_custoner, fundRequestLock));

                // Banks load last, so the empty-bank redirect happens only after types and the
                // lock are in place.
                step = stepLoadBanks;
                ApiRequest loadBanks = new ApiRequest(FundRequest.this, FundRequest.this, ApiUrls.CUSTOMER_BANKS, new HashMap<String, String>(), FundRequest.this, true);
                loadBanks.send();
            } else if(step.compareTo(stepSubmit) == DEFAULT_ZERO) {
                // Only outcome 1 closes the screen; outcomes 2 and 3 show a message and leave the
                // form open for correction. A reply matching none of the three shows nothing.
                if(DateUtils.matches(1, response)) {
                    AppUtils.showMessage(FundRequest.this, getResources().getString(R.string.fund_request_has_been_submited));
                    finish();
                } else if(DateUtils.matches(2, response)) {
                    AppUtils.showMessage(FundRequest.this, getResources().getString(R.string.this_upi_id_register));
                } else if(DateUtils.matches(3, response)) {
                    // The message names the reference field using the UTR layout's current hint
                    // text.
                    AppUtils.showMessage(FundRequest.this, String.format(getResources().getString(R.string.utr_number_already_used), utrLayout.getHint().toString().trim()));
                }
            }
        }
    }

    // Request Funds
    public void onSendRequestClick(View view) {
        Boolean ok = false;
        // Holds the amount text; a non-numeric or empty value becomes 0.0 below and fails the
        // greater-than-zero check.
        String paymentTypeId = amountInput.getText().toString().trim();
        String mode = paymentMode.getText().toString().trim();

        Double paymentTypeIdAmount;
        try {
            paymentTypeIdAmount = Double.parseDouble(paymentTypeId);
        } catch (Exception e) {
            paymentTypeIdAmount = 0.0;
        }

        Double mf;
        try {
            mf = Double.parseDouble(fundRequestLock);
        } catch (Exception e) {
            mf = 0.0;
        }

        // Only the first failing check shows a message; ok becomes true only when every check
        // passes.
        if(DateUtils.textEquals(fromBank, "0")) {
            ok = false;
            AppUtils.showMessage(FundRequest.this, getResources().getString(R.string.please_select_from_bank));
        } else if(!PickListEntry.validateBankSelection(fromBank.getText().toString().trim(), bankInput.getText().toString().trim(), bankList)) {
            ok = false;
            AppUtils.showMessage(FundRequest.this, getResources().getString(R.string.please_select_valid_bank));
        } else if(DateUtils.textEquals(toBank, "0")) {
            ok = false;
            AppUtils.showMessage(FundRequest.this, getResources().getString(R.string.please_select_to_bank_account));
        } else if(DateUtils.textEquals(dateInput, "")) {
            ok = false;
            AppUtils.showMessage(FundRequest.this, getResources().getString(R.string.please_select_payment_date));
        } else if(DateUtils.textEquals(paymentMode, "0")) {
            ok = false;
            AppUtils.showMessage(FundRequest.this, getResources().getString(R.string.please_select_payment_mode));
        } else if(DateUtils.textEquals(utrInput, "")) {
            ok = false;
            utrInput.requestFocus();
            // The error text for an empty reference is chosen from the payment mode's text value;
            // any value not listed gets the cheque message.
            if(mode.equals(String.valueOf(2))) {
                utrInput.setError(getResources().getString(R.string.please_enter_neft_reference_number));
            } else if(mode.equals(String.valueOf(3)) || mode.equals(String.valueOf(4))) {
                utrInput.setError(getResources().getString(R.string.please_enter_rrn_reference_number));
            } else if(mode.equals(String.valueOf(5))) {
                utrInput.setError(getResources().getString(R.string.please_enter_utr_number));
            } else if(mode.equals(String.valueOf(6)) || mode.equals(String.valueOf(8)) || mode.equals(String.valueOf(9)) || mode.equals(String.valueOf(10)) || mode.equals(String.valueOf(11))) {
                utrInput.setError(getResources().getString(R.string.please_enter_utr_reference_number));
            } else if(mode.equals(String.valueOf(7))) {
                utrInput.setError(getResources().getString(R.string.please_enter_transaction_reference_number));
            } else {
                utrInput.setError(getResources().getString(R.string.please_enter_cheque_number));
            }
        } else if(mode.equals(String.valueOf(5)) && utrInput.getText().toString().trim().length() != 12) {
            ok = false;
            utrInput.setError(getResources().getString(R.string.utr_number_should_can_be_only_12_digits));
            utrInput.requestFocus();
        } else if(mode.equals(String.valueOf(6)) && utrInput.getText().toString().trim().length() != 12) {
            ok = false;
            utrInput.setError(getResources().getString(R.string.upi_reference_number_should_be_min_and_max_12_digis));
            utrInput.requestFocus();
        } else if(paymentTypeIdAmount.compareTo(0.0) <= 0) {
            ok = false;
            amountInput.setError(getResources().getString(R.string.amount_should_be_greater_than_zero));
            amountInput.requestFocus();
        } else if(paymentTypeIdAmount.compareTo(mf) < 0) {
            ok = false;
            amountInput.setError(getResources().getString(R.string.minimum_amount_by_custoner, fundRequestLock));
            amountInput.requestFocus();
        } else if(DateUtils.textEquals(remarkInput, "")) {
            ok = false;
            remarkInput.setError(getResources().getString(R.string.please_enter_your_remark));
            remarkInput.requestFocus();
        } else {
            ok = true;
        }

        if(ok) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from_bank", AppUtils.encode(fromBank.getText().toString().trim()));
            params.put("to_bank", AppUtils.encode(toBank.getText().toString().trim()));
            DateUtils.putText(amountInput, params, "amount");
            params.put("payment_mode", AppUtils.encode(paymentMode.getText().toString().trim()));
            DateUtils.putText(utrInput, params, "utr_number");
            String paymentDate = "";
            try {
                // The picker's day/month/year text is sent as year-month-day. If parsing fails,
                // paymentDate stays "" and the empty value is still sent.
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                paymentDate = sdf.format(sdf1.parse(dateInput.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            params.put("payment_date", AppUtils.encode(paymentDate));
            DateUtils.putText(remarkInput, params, "remark");
            params.put("fund_request_type", AppUtils.encode(dmtMode ? "2" : "1"));

            // Set before sending so the reply is handled by the submit branch.
            step = stepSubmit;
            ApiRequest submit = new ApiRequest(FundRequest.this, FundRequest.this, ApiUrls.FUND_REQUEST, params, FundRequest.this, true);
            submit.send();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so banks reload only after AddBank reports success. On cancel
        // the list stays as it was.
        if(requestCode == 1 && resultCode == -1) {
            step = stepLoadBanks;
            ApiRequest loadBanks = new ApiRequest(FundRequest.this, FundRequest.this, ApiUrls.CUSTOMER_BANKS, new HashMap<String, String>(), FundRequest.this, true);
            loadBanks.send();
        }
    }
}
