/*
 * Lets the user enter an amount to add, checks it against the limits passed in the launching
 * intent, and posts it to the create-order endpoint with this activity as the response listener. A
 * status "1" reply carries a web payment url and optional per-app UPI links under upi_intent. With
 * no usable link, the url opens in AllapiWebView; otherwise a dialog offers only the apps whose
 * links are present. Each chooser button hands its link and an index to UpiAppClickListener, and
 * launchUpiApp opens a link in a named package or, if that package is missing, its store page.
 */
package com.fennotro.add_money.allapi;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import base.ActivityBase;
import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import org.json.JSONObject;

import listener.UpiAppClickListener;

public class AllapiCreateOrder extends ActivityBase implements ResponseListener {

    public EditText amountInput;
    public Button payButton;
    public TextView minAmountText, maxAmountText;
    /**
     * Raw limit strings from the intent; they stay "" when either extra is missing, and
     * onPayAmountClick then parses both to 0.0.
     */
    public String minAmount = "", maxAmount = "";

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allapi_create_order);

        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.amountInput);
        payButton = findViewById(R.id.payButton);
        minAmountText = findViewById(R.id.minAmountText);
        maxAmountText = findViewById(R.id.maxAmountText);

        Intent intent = getIntent();
        // Both extras must be present; one alone leaves both limits and their labels unset.
        if (intent.hasExtra("min_amount") && intent.hasExtra("max_amount")) {
            minAmount = intent.getStringExtra("min_amount");
            maxAmount = intent.getStringExtra("max_amount");
            minAmountText.setText(getResources().getString(R.string.min_amt_allapi,minAmount));
            maxAmountText.setText(getResources().getString(R.string.max_amt_allapi,maxAmount));
        }
        ViewUtils.addClickEffect(payButton);
    }

    /**
     * Input that doesn't parse, such as "" or "12a", becomes 0.0 and gets the enter_amt error.
     * Checks run in the order zero, min, max, so only the first failure is shown; with min "100"
     * and max "5000", "50" fails the min check and "6000" the max check, while "100" and "5000"
     * pass because both bounds are inclusive.
     */
    public void onPayAmountClick(View view) {
        Boolean pay = false;
        Double amount;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = 0.0;
        }

        // An empty or unparsable minimum becomes 0.0, so the min check then passes any positive
        // amount.
        Double min_amount;
        try {
            min_amount = Double.parseDouble(minAmount);
        } catch (Exception e) {
            min_amount = 0.0;
        }

        // An empty or unparsable maximum becomes 0.0, and every positive amount is then rejected
        // at the max check.
        Double max_amount;
        try {
            max_amount = Double.parseDouble(maxAmount);
        } catch (Exception e) {
            max_amount = 0.0;
        }

        if (amount.compareTo(0.0) <= 0) {
            amountInput.setError(getResources().getString(R.string.enter_amt));
            amountInput.requestFocus();
        } else if (amount.compareTo(min_amount) < 0) {
            amountInput.setError(getResources().getString(R.string.min_amt_allapi,minAmount));
            amountInput.requestFocus();
        } else if (amount.compareTo(max_amount) > 0) {
            amountInput.setError(getResources().getString(R.string.max_amt_allapi,maxAmount));
            amountInput.requestFocus();
        } else {
            pay = true;
        }

        if (pay) {
            HashMap<String, String> params = new HashMap<>();
            // The trimmed field text is sent through encode, not the parsed Double.
            params.put("amount", AppUtils.encode(amountInput.getText().toString().trim()));
            // The reply comes back through onResponse, since this activity is passed as the
            // listener.
            new ApiRequest(AllapiCreateOrder.this, AllapiCreateOrder.this, ApiUrls.CREATE_ORDER_URL, params, AllapiCreateOrder.this, true).send();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("1")) {
                    String url = jsonObject.getString("url");
                    String bhim  = "";
                    String phonepe  = "";
                    String google_pay  = "";
                    String paytm  = "";
                    // If a later lookup throws, the inner catch keeps any links already read; a
                    // missing upi_intent leaves all four as "" and the web page is used.
                    try {
                        if (jsonObject.has("upi_intent")) {
                            JSONObject upiIntentObject = jsonObject.getJSONObject("upi_intent");
                            if (upiIntentObject.has("bhim")){
                                bhim=upiIntentObject.getString("bhim");
                            }
                            if (upiIntentObject.has("phonepe")){
                                phonepe=upiIntentObject.getString("phonepe");
                            }
                            if (upiIntentObject.has("paytm")){
                                paytm=upiIntentObject.getString("paytm");
                            }
                            if (upiIntentObject.has("gpay")){
                                google_pay=upiIntentObject.getString("gpay");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With no app's URL present (the chooser's rule), the web page takes the payment.
                    if (!hasUpiUrl(bhim) && !hasUpiUrl(phonepe) && !hasUpiUrl(paytm) && !hasUpiUrl(google_pay)){
                        Intent intent = new Intent(this, AllapiWebView.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        // finish removes this screen, so going back from the web page skips the
                        // amount form.
                        finish();
                    }
                    else {
                        showUpiAppChooser(bhim,phonepe,paytm,google_pay);
                    }
                } else {
                    AppUtils.showMessage(this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** An app's URL is present unless it is "" or the literal text "null". */
    private static boolean hasUpiUrl(String url) {
        // The "null" case covers org.json's getString, which returns that text for a JSON null
        // value.
        return !url.equals("") && !url.equals("null");
    }

    /**
     * A button is shown only when its URL is present (hasUpiUrl).
     */
    public void showUpiAppChooser(String bhim,String phonepe, String paytm,String google_pay) {
        try {
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_upi_app_chooser, null);
            LinearLayout googlePayButton = layout.findViewById(R.id.googlePayButton);
            LinearLayout phonePeButton = layout.findViewById(R.id.phonePeButton);
            LinearLayout paytmButton = layout.findViewById(R.id.paytmButton);
            LinearLayout bhimButton = layout.findViewById(R.id.bhimButton);

            if (hasUpiUrl(bhim)) {
                bhimButton.setVisibility(View.VISIBLE);
            } else {
                bhimButton.setVisibility(View.GONE);
            }

            if (hasUpiUrl(phonepe)) {
                phonePeButton.setVisibility(View.VISIBLE);
            } else {
                phonePeButton.setVisibility(View.GONE);
            }

            if (hasUpiUrl(paytm)) {
                paytmButton.setVisibility(View.VISIBLE);
            } else {
                paytmButton.setVisibility(View.GONE);
            }

            if (hasUpiUrl(google_pay)) {
                googlePayButton.setVisibility(View.VISIBLE);
            } else {
                googlePayButton.setVisibility(View.GONE);
            }

            // onResponse calls this only when at least one link passes hasUpiUrl, so from there
            // the dialog never opens with no buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            AlertDialog alert = builder.create();
            alert.show();

            // Listeners are attached after show, each getting the dialog, its app's link and a
            // fixed index from 0 to 3; hidden buttons also get one, but a GONE view can't be
            // tapped.
            bhimButton.setOnClickListener(new UpiAppClickListener(this,alert,bhim,0));
            phonePeButton.setOnClickListener(new UpiAppClickListener(this,alert,phonepe,1));
            paytmButton.setOnClickListener(new UpiAppClickListener(this,alert,paytm,2));
            googlePayButton.setOnClickListener(new UpiAppClickListener(this,alert,google_pay,3));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void launchUpiApp(AllapiCreateOrder activity,String upi_url, String packageName) {
        try {
            String user_id = AppUtils.userId;
            Boolean isAppInstalled = appInstalledOrNot(activity, packageName);
            if (isAppInstalled) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(upi_url));
                myIntent.setPackage(packageName);
                activity.startActivity(myIntent);
                activity.finish();
            } else{
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("market://details?id=" + packageName));
                activity.startActivity(myIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Boolean appInstalledOrNot(AllapiCreateOrder activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // getPackageInfo throws when the package isn't found, which is read as not installed;
            // any other exception is read the same way.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
