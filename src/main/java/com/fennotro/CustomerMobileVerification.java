/*
 * Checks a mobile number with the server and, if it is not taken, has the server send an OTP, then
 * passes the number, that OTP, the refer code and isRegistration to the next screen. Both requests
 * reply through onResponse. request_code records which request was sent last, so it is set before
 * each send. An error reply, or a check reply that matches neither case, ends the flow with no
 * message.
 */
package com.fennotro;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import java.util.HashMap;

import util.DateUtils;

import org.json.JSONObject;

/**
 * First step of signing up: the mobile number (and an optional refer code) must not be registered yet;
 * the server then sends an OTP and VerifyMobileOTPNormal checks it (isRegistration), which leads on to
 * Registration.
 */
public class CustomerMobileVerification extends ActivityBase implements ResponseListener {

    public EditText mobileInput, referCodeInput;
    /**
     * Tells onResponse how to read the reply: checkMobile or sendOTP. It is 0 until the first
     * send.
     */
    public Integer request_code = 0;
    public final Integer checkMobile = 1;
    public final Integer sendOTP = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_mobile_verification);

        mobileInput = findViewById(R.id.mobileInput);
        referCodeInput = findViewById(R.id.referCodeInput);

        Button sendBtn = findViewById(R.id.sendBtn);
        ViewUtils.addClickEffect(sendBtn);
    }

    /**
     * An empty field and any number that is not 10 characters or fails AppUtils.isValidMobile each
     * stop with an error on the field. For example, "98765" has length 5 and gets the valid-number
     * error. Only a passing number starts the check.
     */
    public void onSendClick(View v) {
        String mobile = mobileInput.getText().toString().trim();
        if (mobile.isEmpty()) {
            mobileInput.setError(getResources().getString(R.string.enter_mobile_number));
            mobileInput.requestFocus();
        } else if (mobile.length() != 10 || !AppUtils.isValidMobile(mobile)) {
            mobileInput.setError(getResources().getString(R.string.enter_valid_mobile_number));
            mobileInput.requestFocus();
        } else {
            HashMap<String, String> data = new HashMap<>();
            DateUtils.putText(mobileInput, data, "mobile");
            // Set before the send so the reply is read as the registration check.
            request_code = checkMobile;
            new ApiRequest(this, this, ApiUrls.checkMobileUrl, data, this, true).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (isError) {
            return;
        }
        if (request_code.compareTo(checkMobile) == 0) {
            // A reply matching 1 only shows already_registered, and a reply matching 2 goes on to
            // the OTP request. Any other reply does nothing.
            if (DateUtils.matches(1, response)) {
                AppUtils.showMessage(this, getResources().getString(R.string.already_registered));
            } else if (DateUtils.matches(2, response)) {
                HashMap<String, String> data = new HashMap<>();
                DateUtils.putText(mobileInput, data, "mobile");
                // Switched before the second request. Otherwise the OTP reply would be read as
                // another check reply.
                request_code = sendOTP;
                new ApiRequest(this, this, ApiUrls.sendOtpUrl, data, this, true).send();
            }
        } else if (request_code.compareTo(sendOTP) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only status "1" carries the otp. It travels in the intent so the next screen can
                // compare the typed code with it.
                if (jsonObject.getString("status").equals("1")) {
                    Intent i = new Intent(this, VerifyMobileOTPNormal.class);
                    i.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                    i.putExtra("OTP", jsonObject.getString("otp"));
                    i.putExtra("ReferCode", referCodeInput.getText().toString().trim());
                    i.putExtra("isRegistration", true);
                    startActivity(i);
                    // Closed so that Back from the OTP screen does not return here.
                    finish();
                } else {
                    AppUtils.showMessage(this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showMessage(this, getResources().getString(R.string.invalid_response));
            }
        }
    }
}
