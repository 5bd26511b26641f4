/*
 * Forgot-password entry screen. It validates a ten-digit mobile number, checks it with the server,
 * requests an OTP for it and hands off to VerifyMobileOTPNormal. request_code tracks the request
 * in flight, as in UserRegistration, but sendOTP and sendData have swapped values. The
 * check-mobile reply is also read the other way round: here a reply matching 1 continues.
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

public class VerifyMobile extends ActivityBase implements ResponseListener {

    public EditText mobileInput;
    /**
     * Set before each send so onResponse reads the reply as a check-mobile or a send-OTP response.
     */
    public Integer request_code = 0;
    public final Integer sendOTP = 2;
    public final Integer sendData = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);

        mobileInput = findViewById(R.id.mobileInput);

        Button sendBtn = findViewById(R.id.sendBtn);
        ViewUtils.addClickEffect(sendBtn);
    }

    public void onSendClick(View v) {
        boolean valid;
        if (DateUtils.textEquals(mobileInput, "")) {
            valid = false;
            mobileInput.setError(getResources().getString(R.string.enter_mobile_number));
            mobileInput.requestFocus();
        } else if (mobileInput.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(mobileInput.getText().toString().trim())) {
            valid = false;
            mobileInput.setError(getResources().getString(R.string.enter_valid_mobile_number));
            mobileInput.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            HashMap<String, String> data = new HashMap<>();
            DateUtils.putText(mobileInput, data, "mobile");

            // Marks the check-mobile request so its reply reaches the first branch of onResponse.
            request_code = sendOTP;
            ApiRequest getDetails = new ApiRequest(VerifyMobile.this, VerifyMobile.this, ApiUrls.checkMobileUrl, data, VerifyMobile.this, true);
            getDetails.send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isNetworkProblem) {
        if (!isNetworkProblem) {
            if (request_code.compareTo(sendOTP) == 0) {
                // A reply matching 2 stops with mobile_does_not_exists and 1 continues, the
                // reverse of the registration screen; other replies do nothing.
                if (DateUtils.matches(2, response)) {
                    AppUtils.showMessage(VerifyMobile.this, getResources().getString(R.string.mobile_does_not_exists));
                } else if (DateUtils.matches(1, response)) {
                    HashMap<String, String> data = new HashMap<>();
                    DateUtils.putText(mobileInput, data, "mobile");
                    // Switched before the send so the OTP reply is parsed by the sendData branch.
                    request_code = sendData;
                    ApiRequest getDetails = new ApiRequest(VerifyMobile.this, VerifyMobile.this, ApiUrls.sendOtpUrl, data, VerifyMobile.this, true);
                    getDetails.send();
                }
            } else if (request_code.compareTo(sendData) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a status of "1" carries the code; other statuses show the server's
                    // message.
                    if (jsonObject.getString("status").equals("1")) {
                        String OTP = jsonObject.getString("otp");

                        Intent i = new Intent(VerifyMobile.this, VerifyMobileOTPNormal.class);
                        i.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                        i.putExtra("OTP", OTP);
                        // isForgotPassword tells the OTP screen which flow started it, unlike the
                        // isGoogleRegistration extra from registration.
                        i.putExtra("isForgotPassword", true);
                        startActivity(i);
                        // Started without a result and then finished, so going back from the OTP
                        // screen skips this one.
                        finish();
                    } else {
                        AppUtils.showMessage(VerifyMobile.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(VerifyMobile.this, getResources().getString(R.string.invalid_response));
                }
            }
        }
    }

}
