package com.fennotro.add_money;

import androidx.core.content.ContextCompat;

import app.adapter.ActionClickListener;
import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.UpiApp;
import app.adapter.ViewUtils;
import app.home.AppConfig;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;
import com.fennotro.data.MyReceiver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import util.DateUtils;

import org.json.JSONObject;

public class AddMoney extends AppCompatActivity implements ResponseListener {

    public EditText amountInput;
    public TextView minAmountText;
    public Button payButton;

    /**
     * When set, the UPI intent is pinned to this app's package instead of letting any UPI app
     * handle it.
     */
    public UpiApp selectedUpiApp = null;
    public LinearLayout detailsLayout;
    public ImageView appIcon;
    public TextView appNameText, maxAmountText;

    /**
     * Holds the code of the last request sent. onResponse reads it when the reply arrives to
     * choose a branch.
     */
    public Integer requestType = 0;
    public final Integer REQUEST_ACCOUNT_INFO = 3;
    public final Integer REQUEST_INITIATE_PAYMENT = 5;
    public final Integer REQUEST_SUCCESS_UPDATE = 4;
    public final Integer REQUEST_PENDING_UPDATE = 6;
    public final Integer REQUEST_FAILURE_UPDATE = 9;

    public String payeeVpa = "";
    public String payeeName = "";
    public String bankAccountId = "";
    public String txnRemark = "";
    /**
     * Kept as strings and parsed on every pay click. A missing or unparseable limit counts as 0.
     */
    public String minAmount = "", maxAmount = "";

    /**
     * Static and only read in this class: by the result dialog and as upi_app_name in every
     * payment update.
     */
    public static String selectedUpiAppName = "";
    public static Drawable selectedUpiAppIcon;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);

        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.amountInput);

        minAmountText = findViewById(R.id.minAmountText);
        payButton = (Button)findViewById(R.id.payButton);

        detailsLayout = findViewById(R.id.detailsLayout);
        appIcon = findViewById(R.id.appIcon);
        appNameText = findViewById(R.id.appNameText);
        maxAmountText = findViewById(R.id.maxAmountText);
        detailsLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        // A chosen UpiApp supplies the payee directly. Without one, the payee is fetched from the
        // account-info endpoint and the limits are shown once that reply arrives.
        if(intent.hasExtra("UPIApp")) {
            selectedUpiApp = (UpiApp) intent.getSerializableExtra("UPIApp");
            if(selectedUpiApp != null) {
                detailsLayout.setVisibility(View.VISIBLE);
                appNameText.setText(selectedUpiApp.getName());
                AppUtils.loadImage(AddMoney.this, appIcon, AppConfig.IMAGE_BASE_URL + selectedUpiApp.getIconPath());

                payeeName = selectedUpiApp.getPayeeName();
                payeeVpa = selectedUpiApp.getPayeeVpa();
                bankAccountId = selectedUpiApp.getBankAccountId();
                showAmountLimits();
            }
        } else {
            requestType = REQUEST_ACCOUNT_INFO;
            HashMap<String, String> params = new HashMap<>();
            ApiRequest request = new ApiRequest(AddMoney.this, AddMoney.this, ApiUrls.ACCOUNT_INFO_URL, params, AddMoney.this, true);
            request.send();
        }

        ViewUtils.addClickEffect(payButton);
    }

    /**
     * Checks run in this order: positive amount, minimum, payee present, maximum. Only the first
     * failure is reported. With min "100" and max "50000": "abc" parses to 0 and gets the
     * valid-amount error, "50" gets the minimum error, and "60000" gets the maximum error.
     */
    public void onPayAmountClick(View view) {
        Boolean flag = true;
        String amount = amountInput.getText().toString().trim();
        Double amt = 0.0, minAmt = 0.0, maxAmt = 0.0;

        try {
            amt = Double.parseDouble(amount);
        } catch (Exception e) {
            amt = 0.0;
        }

        try {
            minAmt = Double.parseDouble(minAmount);
        } catch (Exception e) {
            minAmt = 0.0;
        }

        try {
            maxAmt = Double.parseDouble(maxAmount);
        } catch (Exception e) {
            maxAmt = 0.0;
        }

        // Any input that is not a number becomes 0.0 above, so it fails here rather than throwing.
        if (amt.compareTo(0.0) <= 0) {
            flag = false;
            amountInput.setError(getResources().getString(R.string.please_enter_a_valid_amount));
            amountInput.requestFocus();
        } else if(amt.compareTo(minAmt) < 0) {
            flag = false;
            amountInput.setError(getResources().getString(R.string.minimum_amount_to_add_is_x, minAmount));
            amountInput.requestFocus();
        } else if(payeeVpa.equals("")) {
            flag = false;
            AppUtils.showMessage(AddMoney.this, getResources().getString(R.string.select_pay_method));
        } else if(amt.compareTo(maxAmt) > 0) {
            flag = false;
            amountInput.setError(getResources().getString(R.string.maximum_amount_to_add_is_x, maxAmount));
            amountInput.requestFocus();
        }

        if(flag) {
            // The initiate request carries no parameters. Its reply is handled in the
            // REQUEST_INITIATE_PAYMENT branch of onResponse.
            requestType = REQUEST_INITIATE_PAYMENT;
            HashMap<String, String> params = new HashMap<>();
            ApiRequest request = new ApiRequest(AddMoney.this, AddMoney.this, ApiUrls.INITIATE_PAYMENT_URL, params, AddMoney.this, true);
            request.send();
        }
    }

    /**
     * Limits always come from the launching intent's extras, never from a server reply, and both
     * extras must be present for either to be set.
     */
    public void showAmountLimits() {
        Intent intent = getIntent();
        if(intent.hasExtra("min_amount") && intent.hasExtra("max_amount")) {
            minAmount = intent.getStringExtra("min_amount");
            maxAmount = intent.getStringExtra("max_amount");
            minAmountText.setText(getResources().getString(R.string.minimum_amount_to_add_is_x, minAmount));
            maxAmountText.setText(getResources().getString(R.string.maximum_amount_to_add_is_x, maxAmount));
        }
    }

    @Override
    public void onResponse(String response, boolean status) {
        // The status argument is never consulted. Every branch decides success from the reply text
        // alone.
        if(requestType.compareTo(REQUEST_ACCOUNT_INFO) == 0) {
            try {
                // All four keys are read before any field is assigned, so one missing key leaves
                // the earlier payee values unchanged.
                JSONObject object = new JSONObject(response);
                String bankName = object.getString("name");
                String holderName = object.getString("ac_holder_name");
                String upiId = object.getString("upi_id");
                String accountId = object.getString("id");
                payeeName = holderName;
                payeeVpa = upiId;
                bankAccountId = accountId;
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showMessage(AddMoney.this, getResources().getString(R.string.something_went_wrong));
            }
            // Limits are shown even when the account-info reply could not be parsed.
            showAmountLimits();
        } else {
            if (requestType.compareTo(REQUEST_INITIATE_PAYMENT) == 0) {
                // When DateUtils.matches(1, response) holds, the reply counts as a failure.
                // Otherwise the whole reply becomes the server reference that follows the session
                // prefix in txnRemark, which is sent as the "tn" parameter.
                if (DateUtils.matches(1, response)) {
                    AppUtils.showMessage(AddMoney.this, getResources().getString(R.string.something_went_wrong));
                } else {
                    txnRemark = AppUtils.SessionData.prefix + "." + response;
                    String txnAmount = amountInput.getText().toString().trim();

                    // 1. Create the UPI payment URI
                    String formattedAmount = new BigDecimal(txnAmount).setScale(2, RoundingMode.HALF_UP).toPlainString();
                    long millis = System.currentTimeMillis();
                    // The current time in milliseconds becomes the transaction reference sent as
                    // "tr".
                    String txnId = Long.toString(millis);

                    Uri upiUri = Uri.parse("upi://pay").buildUpon()
                            .appendQueryParameter("mode", "04")
                            .appendQueryParameter("pa", payeeVpa)
                            .appendQueryParameter("pn", payeeName)
                            .appendQueryParameter("orgid", "000000")
                            .appendQueryParameter("tr", txnId)
                            .appendQueryParameter("tn", txnRemark)
                            .appendQueryParameter("am", formattedAmount)
                            .appendQueryParameter("cu", "INR")
                            .build();

                    // 2. Set up the PendingIntent that the chooser notifies
                    Intent intent = new Intent(AddMoney.this, MyReceiver.class);
                    int flag = 0;
                    // From Android 12 on, a PendingIntent must state its mutability. With request
                    // code 0 and FLAG_UPDATE_CURRENT, each payment reuses and updates the same
                    // broadcast PendingIntent.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        flag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                    } else {
                        flag = PendingIntent.FLAG_UPDATE_CURRENT;
                    }
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(AddMoney.this, 0, intent, flag);

                    // 3. Create the view Intent
                    Intent upiIntent = new Intent();
                    upiIntent.setAction(Intent.ACTION_VIEW);
                    upiIntent.setData(upiUri);

                    // If you have selected an app, force the intent to go ONLY to that app.
                    if (selectedUpiApp != null) {
                        upiIntent.setPackage(selectedUpiApp.getPackageName());
                    }

                    // 4. Wrap it in a chooser and start it.
                    Intent chooser = Intent.createChooser(upiIntent, getResources().getString(R.string.pay_with), pendingIntent.getIntentSender());

                    if (chooser.resolveActivity(getPackageManager()) != null) {
                        // Request code 0 is the one onActivityResult checks for.
                        startActivityForResult(chooser, 0);
                    } else {
                        AppUtils.showMessage(AddMoney.this, getResources().getString(R.string.no_app_found_for_payment));
                    }
                }
            } else if (requestType.compareTo(REQUEST_SUCCESS_UPDATE) == 0) {
                // A success update shows a success dialog on code 1 and an invalid-transaction
                // dialog on code 2. Any other reply shows nothing.
                if (DateUtils.matches(1, response)) {
                    showPaymentResultDialog(getResources().getString(R.string.payment_successful), "SUCCESS");
                } else if (DateUtils.matches(2, response)) {
                    showPaymentResultDialog(getResources().getString(R.string.invalid_transaction), "FAILED");
                }
            } else if (requestType.compareTo(REQUEST_PENDING_UPDATE) == 0) {
                if (DateUtils.matches(1, response)) {
                    showPaymentResultDialog(getResources().getString(R.string.payment_pending), "PENDING");
                } else if (DateUtils.matches(2, response)) {
                    showPaymentResultDialog(getResources().getString(R.string.payment_not_completed), "PENDING");
                }
            } else if (requestType.compareTo(REQUEST_FAILURE_UPDATE) == 0) {
                // A failure report shows the same failed dialog for either reply code.
                if (DateUtils.matches(1, response) || DateUtils.matches(2, response)) {
                    showPaymentResultDialog(getResources().getString(R.string.payment_failed), "FAILED");
                }
            }
        }
    }

    // Helper to update transaction on your server as a failure
    public void reportFailedPayment(String approvalRef, String txnId, String txnRef) {
        // Sends the same fields as the success and pending updates, but with txn_status "3". The
        // amount is reread from the input field at send time.
        HashMap<String, String> params = new HashMap<>();
        params.put("to_bank", AppUtils.encode(bankAccountId));
        params.put("utr_number", AppUtils.encode(approvalRef));
        params.put("amount", AppUtils.encode(amountInput.getText().toString().trim()));
        params.put("upi_txn_id", AppUtils.encode(txnId));
        params.put("upi_ref_id", AppUtils.encode(txnRef));
        params.put("remark", AppUtils.encode(txnRemark));
        params.put("txn_status", AppUtils.encode("3"));
        params.put("upi_app_name", AppUtils.encode(selectedUpiAppName));

        requestType = REQUEST_FAILURE_UPDATE;
        ApiRequest request = new ApiRequest(AddMoney.this, AddMoney.this, ApiUrls.UPDATE_PAYMENT_URL, params, AddMoney.this, true);
        request.send();
    }

    public void showPaymentResultDialog(String message, String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.payment_success_popup, null);

        TextView resultText = dialogView.findViewById(R.id.resultText);
        TextView payeeNameText = dialogView.findViewById(R.id.payeeNameText);
        TextView payeeVpaText = dialogView.findViewById(R.id.payeeVpaText);
        TextView amountText = dialogView.findViewById(R.id.amountText);
        TextView appNameText = dialogView.findViewById(R.id.appNameText);
        ImageView resultIcon = dialogView.findViewById(R.id.resultIcon);
        ImageView appIcon = dialogView.findViewById(R.id.dialogAppIcon);
        Button okButton = dialogView.findViewById(R.id.okButton);

        resultText.setText(message);

        // Only these three status strings change the icon. Any other string leaves the layout's
        // default.
        if(status.equals("SUCCESS")) {
            resultIcon.setImageResource(R.drawable.ic_check);
            resultIcon.setColorFilter(ContextCompat.getColor(AddMoney.this, R.color.colorPrimaryDark));
        } else if(status.equals("FAILED")) {
            resultIcon.setImageResource(R.drawable.ic_close);
            resultIcon.setColorFilter(ContextCompat.getColor(AddMoney.this, android.R.color.holo_red_dark));
        } else if(status.equals("PENDING")) {
            resultIcon.setImageResource(R.drawable.ic_history);
            resultIcon.setColorFilter(ContextCompat.getColor(AddMoney.this, R.color.orange));
        }


        payeeNameText.setText(payeeName);
        payeeVpaText.setText(payeeVpa);
        // The amount shown is the field's current text, not the formatted amount that was sent to
        // the UPI app.
        amountText.setText(amountInput.getText().toString().trim());
        appNameText.setText(selectedUpiAppName);
        appIcon.setImageDrawable(selectedUpiAppIcon);

        builder.setView(dialogView);
        // Back presses and outside touches cannot close the dialog. The OK button's listener
        // receives the dialog.
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.show();

        okButton.setOnClickListener(new ActionClickListener(21, AddMoney.this, dialog));

        ViewUtils.addClickEffect(okButton);
    }

    // Parses the UPI app's response and reports the transaction status to the server
    public void handlePaymentResponse(ArrayList<String> approvalRefNo) {
        String paymentCancel = "Payment cancelled by user.";
        String str = approvalRefNo.get(0);
        // Only the first list element is used. A null reply becomes "discard", which has no "=",
        // so it is treated as a cancellation.
        String response = str == null ? "discard" : str;
        // The reply is a query-style string. For example, "txnId=A1&Status=SUCCESS&txnRef=9" gives
        // status "success", txnId "A1", txnRef "9", and leaves tx empty.
        String[] resArr = response.split("&");
        String status = "", tx = "", txnRef = "", txnId = "", errorCode = "";
        for (int i = 0; i < resArr.length; i++) {
            // Text after a second "=" in one pair is dropped.
            String[] paramArrays = resArr[i].split("=");
            // A pair such as "ApprovalRefNo=" splits into one part, because split drops trailing
            // empty strings, so it marks a cancellation instead of setting a field.
            if (paramArrays.length >= 2) {
                // Key names match case-insensitively, and the status value is lowercased before it
                // is compared below.
                if (paramArrays[0].toLowerCase().equals("Status".toLowerCase())) {
                    status = paramArrays[1].toLowerCase();
                } else if (paramArrays[0].toLowerCase().equals("ApprovalRefNo".toLowerCase())) {
                    tx = paramArrays[1];
                } else if (paramArrays[0].toLowerCase().equals("txnRef".toLowerCase())) {
                    txnRef = paramArrays[1];
                } else if (paramArrays[0].toLowerCase().equals("txnId".toLowerCase())) {
                    txnId = paramArrays[1];
                }
            } else {
                errorCode = paymentCancel;
            }
        }

        // UPI apps can return the literal text "null", which is cleared to empty here.
        if (tx.equals(null) || tx.equals("null")) { tx = ""; }
        if (txnId.equals(null) || txnId.equals("null")) { txnId = ""; }
        if (txnRef.equals(null) || txnRef.equals("null")) { txnRef = ""; }
        // When the app gives no approval reference, txnRemark is sent as utr_number instead.
        String reference = (tx.equals("")) ? txnRemark : tx;

        // "success" reports status 1, "submitted" reports status 2, and every other outcome,
        // including cancellation and an unknown status, goes to reportFailedPayment with status 3.
        if (status.equals("success")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("to_bank", AppUtils.encode(bankAccountId));
            params.put("utr_number", AppUtils.encode(reference));
            params.put("amount", AppUtils.encode(amountInput.getText().toString().trim()));
            params.put("upi_txn_id", AppUtils.encode(txnId));
            params.put("upi_ref_id", AppUtils.encode(txnRef));
            params.put("remark", AppUtils.encode(txnRemark));
            params.put("txn_status", AppUtils.encode("1"));
            params.put("upi_app_name", AppUtils.encode(selectedUpiAppName));

            requestType = REQUEST_SUCCESS_UPDATE;
            ApiRequest request = new ApiRequest(AddMoney.this, AddMoney.this, ApiUrls.UPDATE_PAYMENT_URL, params, AddMoney.this, true);
            request.send();
        } else if (status.equals("submitted")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("to_bank", AppUtils.encode(bankAccountId));
            params.put("utr_number", AppUtils.encode(reference));
            params.put("amount", AppUtils.encode(amountInput.getText().toString().trim()));
            params.put("upi_txn_id", AppUtils.encode(txnId));
            params.put("upi_ref_id", AppUtils.encode(txnRef));
            params.put("remark", AppUtils.encode(txnRemark));
            params.put("txn_status", AppUtils.encode("2"));
            params.put("upi_app_name", AppUtils.encode(selectedUpiAppName));

            requestType = REQUEST_PENDING_UPDATE;
            ApiRequest request = new ApiRequest(AddMoney.this, AddMoney.this, ApiUrls.UPDATE_PAYMENT_URL, params, AddMoney.this, true);
            request.send();
        } else if (status.equals("failure")) {
            reportFailedPayment(reference, txnId, txnRef);
        } else if (paymentCancel.equals(errorCode)) {
            reportFailedPayment(reference, txnId, txnRef);
        } else {
            reportFailedPayment(reference, txnId, txnRef);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK or result code 11 is handled. Any other result sends
        // no update to the server.
        if (requestCode == 0 && (RESULT_OK == resultCode || resultCode == 11)) {
            if (data != null) {
                String response = data.getStringExtra("response");
                ArrayList<String> approvalRefNo = new ArrayList<>();
                approvalRefNo.add(response);
                handlePaymentResponse(approvalRefNo);
            } else {
                ArrayList<String> approvalRefNo = new ArrayList<>();
                approvalRefNo.add("nothing");
                handlePaymentResponse(approvalRefNo);
            }
        }
    }
}
