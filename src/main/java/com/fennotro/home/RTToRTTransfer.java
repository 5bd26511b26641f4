/*
 * Has three paths. The scan button starts RetailerQRScanner for a result and forwards what it
 * returns, unchanged, to RTToRTTransferPayment. Proceed checks the mobile number, posts it to
 * RETAILER_DETAILS and copies six fields of the reply into the payment screen's extras. The QR
 * button posts PROFILE_DETAILS with onOwnDetails as its own callback, so that reply never reaches
 * onResponse. In every path, a reply flagged as an error is dropped with no message.
 */
package com.fennotro.home;

import com.fennotro.R;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Retailer-to-retailer transfer: the receiving retailer is found by scanning their QR code or by
 * their mobile number, then RTToRTTransferPayment takes the amount. The retailer's own QR code, for
 * another retailer to scan, opens in RetailerQRView (its image named by the profile details' qr_image).
 */
public class RTToRTTransfer extends ActivityBase implements ResponseListener {
    /**
     * Matches the scanner's result in onActivityResult.
     */
    public static final int SCAN_REQUEST = 4321;
    public EditText mobileNumberInput;
    public Button proceedButton, scanButton, qrButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rt_to_rt_transfer);

        getSupportActionBar().setTitle(R.string.rt_to_rt_transfer);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mobileNumberInput = findViewById(R.id.mobileNumberInput);
        proceedButton = findViewById(R.id.proceedButton);
        scanButton = findViewById(R.id.scanButton);
        qrButton = findViewById(R.id.qrButton);

        scanButton.setOnClickListener(v -> startActivityForResult(new Intent(this, RetailerQRScanner.class), SCAN_REQUEST));
        proceedButton.setOnClickListener(this::onProceedClick);
        // Sent with no parameters, and the reply goes to onOwnDetails rather than onResponse.
        qrButton.setOnClickListener(v -> new ApiRequest(this, this, ApiUrls.PROFILE_DETAILS, new HashMap<>(), this::onOwnDetails, true).send());
    }

    /** The retailer's own details: opens their QR code. */
    public void onOwnDetails(String response, boolean error) {
        if (error) {
            return;
        }
        try {
            Intent intent = new Intent(this, RetailerQRView.class);
            // A reply that is not JSON, or that has no qr_image, falls to the catch and shows an
            // error instead of opening the view.
            intent.putExtra("QRImage", new JSONObject(response).getString("qr_image"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showMessage(this, getResources().getString(R.string.something_went_wrong_please_try_again));
        }
    }

    public void onProceedClick(View view) {
        String mobile = mobileNumberInput.getText().toString().trim();
        // Nothing beyond AppUtils.isValidMobile is checked here. A failure keeps focus on the
        // field and sends nothing.
        if (!AppUtils.isValidMobile(mobile)) {
            mobileNumberInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            mobileNumberInput.requestFocus();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_number", AppUtils.encode(mobile));
        new ApiRequest(this, this, ApiUrls.RETAILER_DETAILS, params, this, true).send();
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (error) {
            return;
        }
        // "0" is the server's not-found answer, so it is caught before any JSON parsing.
        if (response.equals("0")) {
            AppUtils.showMessage(this, getResources().getString(R.string.retailer_not_found));
            return;
        }
        try {
            JSONObject retailer = new JSONObject(response);
            Intent intent = new Intent(this, RTToRTTransferPayment.class);
            // These key names must be the ones RTToRTTransferPayment reads. A missing field
            // throws, and no screen opens.
            intent.putExtra("RetailerID", retailer.getString("retailer_id"));
            intent.putExtra("RetailerName", retailer.getString("retailer_name"));
            intent.putExtra("DisplayID", retailer.getString("display_id"));
            intent.putExtra("BusinessName", retailer.getString("business_name"));
            intent.putExtra("ProfileImage", retailer.getString("profile_image"));
            intent.putExtra("MobileNumber", retailer.getString("mobile_number"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showMessage(this, getResources().getString(R.string.something_went_wrong_please_try_again));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner hands back the six fields of the scanned retailer.
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            // putExtras copies every extra of the scanner's result, so the payment screen reads
            // the same names as on the mobile path.
            Intent intent = new Intent(this, RTToRTTransferPayment.class);
            intent.putExtras(data);
            startActivity(intent);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves the same as the system Back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
