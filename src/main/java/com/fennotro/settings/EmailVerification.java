/*
 * Collects an email address and walks it through a chain of server calls, reading each reply
 * according to the RequestProcess value set just before that request went out. onSendClick
 * validates the field and posts it to the submit endpoint. An accepted reply triggers a settings
 * request, whose dt_email_verification value decides between asking for an OTP via
 * requestEmailVerification and going straight to MemberRegistration. The OTP reply either shows
 * one of four error messages or opens VerifyEmailOTP with the mobile number, email and OTP. Both
 * forward paths finish this screen, and replies flagged as network errors are ignored at every
 * step.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import java.util.HashMap;

import util.DateUtils;

import org.json.JSONObject;

public class EmailVerification extends ActivityBase implements ResponseListener {

    public EditText etEmail;
    public Button btnSend;

    public String MobileNumber = "";
    /**
     * RequestProcess holds whichever of SUBMIT, SEND_OTP or EMAIL_VERIFIED was sent last; its
     * starting value 0 matches none of them, so a reply arriving before any request does nothing.
     */
    public Integer RequestProcess = 0, EMAIL_VERIFIED = 3, SUBMIT = 4, SEND_OTP = 1;

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        if (!isNetworkError) {
            if (RequestProcess.compareTo(EMAIL_VERIFIED) == 0) {
                // Replies "0" to "3" are error codes from the OTP endpoint; any other text is
                // treated as the OTP itself and put into the next screen's extras unchanged.
                if(response.equals("0")){
                    AppUtils.showMessage(this, getResources().getString(R.string.email_verification_failed));
                } else if(response.equals("1")){
                    AppUtils.showMessage(this, getResources().getString(R.string.invalid_email));
                } else if(response.equals("2")){
                    AppUtils.showMessage(this, getResources().getString(R.string.email_required));
                } else if(response.equals("3")){
                    AppUtils.showMessage(this, getResources().getString(R.string.email_already_verified));
                } else {
                    Intent i = new Intent(EmailVerification.this, VerifyEmailOTP.class);
                    i.putExtra("MobileNumber", MobileNumber);
                    i.putExtra("EmailID", etEmail.getText().toString().trim());
                    i.putExtra("OTP", response);
                    startActivity(i);
                    finish();
                }
            } else if (RequestProcess.compareTo(SUBMIT) == 0) {
                // Only the outcomes tested by DateUtils.matches with 2 and 1 are handled; any
                // other reply leaves the screen as it is with RequestProcess still at SUBMIT.
                if (DateUtils.matches(2, response)) {
                    RequestProcess = SEND_OTP;
                    // The state is switched to SEND_OTP before sending, so that the settings reply
                    // is routed to the JSON branch below.
                    new ApiRequest(EmailVerification.this, EmailVerification.this, ApiUrls.settingsUrl, new HashMap(), EmailVerification.this, true).send();
                } else if (DateUtils.matches(1, response)) {
                    AppUtils.showMessage(EmailVerification.this, getResources().getString(R.string.failed_to_send_otp));
                }
            } else if (RequestProcess.compareTo(SEND_OTP) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing dt_email_verification key defaults to "1", which requests the OTP
                    // rather than skipping to registration.
                    String EmailVerification = "1";
                    if (jsonObject.has("dt_email_verification")) {
                        EmailVerification = jsonObject.getString("dt_email_verification");
                    }
                    if (EmailVerification.equals("1")) {
                        requestEmailVerification();
                    } else {
                        Intent register = new Intent(EmailVerification.this, MemberRegistration.class);
                        register.putExtra("MobileNumber", MobileNumber);
                        register.putExtra("EmailID", etEmail.getText().toString().trim());
                        startActivity(register);
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged, so the user stays on this
                    // screen with nothing shown.
                    e.printStackTrace();
                }
            }
        }
    }

    public void onSendClick(View v) {
        boolean valid;

        if (DateUtils.textEquals(etEmail, "")) {
            valid = false;
            etEmail.setError(getResources().getString(R.string.email_required));
            etEmail.requestFocus();
        } else if (DateUtils.textEquals(etEmail, "") || Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
            valid = true;
        } else {
            valid = false;
            etEmail.setError(getResources().getString(R.string.invalid_email));
            etEmail.requestFocus();
        }

        if (valid) {
            HashMap<String, String> postData = new HashMap<String, String>();
            DateUtils.putText(etEmail, postData, "email");
            RequestProcess = SUBMIT;
            new ApiRequest(EmailVerification.this, EmailVerification.this, ApiUrls.emailSubmitUrl, postData, EmailVerification.this, true).send();
        }
    }

    /**
     * Posts whatever etEmail holds at call time, so the field must still contain the address that
     * was submitted earlier in the chain.
     */
    public final void requestEmailVerification() {
        HashMap<String, String> postData = new HashMap<String, String>();
        DateUtils.putText(etEmail, postData, "email");
        RequestProcess = EMAIL_VERIFIED;
        new ApiRequest(EmailVerification.this, EmailVerification.this, ApiUrls.emailOtpUrl, postData, EmailVerification.this, true).send();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);

        etEmail = (EditText)findViewById(R.id.etEmail);
        btnSend = (Button)findViewById(R.id.btnSend);

        // MobileNumber stays empty when the launching intent has no such extra, and it is
        // forwarded as-is to both next screens.
        Intent i = getIntent();
        if (i.hasExtra("MobileNumber")) {
            MobileNumber = i.getStringExtra("MobileNumber");
        }

        btnSend.setText(R.string.send_otp);

        ViewUtils.addClickEffect(btnSend);
    }
}
