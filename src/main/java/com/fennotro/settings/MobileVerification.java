/*
 * Checks a mobile number and the terms box, then asks the server to send an OTP to that number.
 * When the reply's status is "1", it opens VerifyMobileOTPNormal with the number, the returned OTP
 * and the isDTRegistration flag, then closes itself. Any other status shows the server's message.
 */
package com.fennotro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;
import com.fennotro.VerifyMobileOTPNormal;

import org.json.JSONObject;

import java.util.HashMap;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.ui.ActionClickListener2;
import base.ActivityBase;
import util.DateUtils;

/**
 * First step of registering a new member: the member's mobile number and the terms; an OTP is sent
 * to the number and checked on VerifyMobileOTPNormal ("isDTRegistration"), which goes on to
 * EmailVerification and MemberRegistration.
 */
public class MobileVerification extends ActivityBase implements ResponseListener {

    public EditText mobileInput;
    public CheckBox termsCheckBox;
    public TextView termsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        getSupportActionBar().setTitle(R.string.mobile_verification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mobileInput = findViewById(R.id.mobileInput);
        termsCheckBox = findViewById(R.id.termsCheckBox);
        termsText = findViewById(R.id.termsText);
        // Tapping the terms text goes through ActionClickListener2 with action 17.
        termsText.setOnClickListener(new ActionClickListener2(this, 17));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks run in order (empty, then AppUtils.isValidMobile, then the terms box), and only the
     * first failure is reported.
     */
    public void onSendClick(View view) {
        String mobile = mobileInput.getText().toString().trim();
        if (mobile.equals("")) {
            mobileInput.setError(getResources().getString(R.string.enter_mobile_number));
            mobileInput.requestFocus();
        } else if (!AppUtils.isValidMobile(mobile)) {
            mobileInput.setError(getResources().getString(R.string.enter_valid_mobile_number));
            mobileInput.requestFocus();
        } else if (!termsCheckBox.isChecked()) {
            AppUtils.showMessage(this, getResources().getString(R.string.accept_terms));
        } else {
            HashMap<String, String> params = new HashMap<>();
            // putText reads the field itself, so the number sent is what the field holds at this
            // moment.
            DateUtils.putText(mobileInput, params, "mobile");
            new ApiRequest(this, this, ApiUrls.sendOtpUrl, params, this, true).send();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                JSONObject reply = new JSONObject(response);
                if (reply.getString("status").equals("1")) {
                    Intent intent = new Intent(this, VerifyMobileOTPNormal.class);
                    // The number is read again from the field rather than kept from onSendClick,
                    // so an edit made while the request was out changes what is passed on.
                    intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                    intent.putExtra("OTP", reply.getString("otp"));
                    intent.putExtra("isDTRegistration", true);
                    startActivity(intent);
                    // finish removes this screen, so going back from the OTP screen does not
                    // return here.
                    finish();
                } else {
                    AppUtils.showMessage(this, reply.getString("message"));
                }
            } catch (Exception e) {
                // A reply missing status, otp or message is only logged, and the screen stays as
                // it is.
                e.printStackTrace();
            }
        }
    }
}
