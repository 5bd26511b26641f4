/*
 * Asks the server to mail a code to the address from the Email extra and keeps the reply as the
 * expected code, unless the reply is one of the status strings "0" to "3". The six digits typed on
 * the in-app keyboard are then compared with it, and a match returns RESULT_OK with the email. The
 * first request goes out from onCreate only when Email is present, and another goes out on each
 * resend click. Completing the sixth digit and pressing submit both run verifyOtp.
 */
package com.fennotro;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.keyboard.OtpSubmitCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import base.ActivityBase;

import java.util.HashMap;

/**
 * Checks a customer's e-mail address (extra Email): the server mails a code (its reply is that code) and the
 * typed code must match it; then the screen returns RESULT_OK. requestCount counts the codes asked for.
 */
public class CustomerVerifyEmailOTP extends ActivityBase implements ResponseListener, OtpSubmitCallback {

    /**
     * Static, so it keeps counting across instances of this screen. It is raised on every request
     * and never reset here.
     */
    public static int requestCount = 0;

    public OtpView otpView;
    public InAppKeyboard keyboard;
    public TextView resendView;
    /**
     * expectedOtp stays empty until a code reply arrives. Because verifyOtp first demands six
     * characters, nothing can match before then.
     */
    public String email = "", expectedOtp = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_login_email_otp);

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpLogin);
        resendView = findViewById(R.id.resendView);
        // The countdown is not used here. The resend link appears only once a code has arrived.
        findViewById(R.id.timerLayout).setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("Email")) {
            email = intent.getStringExtra("Email");
            requestOtp();
        }

        // The in-app keyboard types into the OtpView through the view's own input connection.
        keyboard.setInputConnection(otpView.onCreateInputConnection(new EditorInfo()));
        keyboard.setSubmitListener(this);
        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    public final void requestOtp() {
        requestCount++;
        HashMap<String, String> data = new HashMap<>();
        data.put("email", AppUtils.encode(email));
        new ApiRequest(this, this, ApiUrls.sendEmailOtpUrl, data, this, true).send();
    }

    public void onResendCodeClick(View v) {
        requestOtp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (isError) {
            return;
        }
        // Replies of exactly "0", "1", "2" or "3" are status messages. Any other text, for example
        // "482913", is taken as the mailed code.
        if (response.equals("2")) {
            AppUtils.showMessage(this, getResources().getString(R.string.error_currently_this_service_is_off));
        } else if (response.equals("0")) {
            AppUtils.showMessage(this, getResources().getString(R.string.something_went_wrong));
        } else if (response.equals("1")) {
            AppUtils.showMessage(this, getResources().getString(R.string.mobile_does_not_exists));
        } else if (response.equals("3")) {
            AppUtils.showMessage(this, getResources().getString(R.string.incorrect_country_code));
        } else {
            // A resend replaces the stored code, so only the latest code passes.
            expectedOtp = response;
            resendView.setVisibility(View.VISIBLE);
        }
    }

    public final void verifyOtp() {
        String code = otpView.getText().toString().trim();
        // For example, "12345" fails the length test and shows the prompt again. "123456" that
        // differs from expectedOtp puts the error on the field instead.
        if (code.length() != 6) {
            AppUtils.showMessage(this, getResources().getString(R.string.enter_verification_code));
            otpView.requestFocus();
        } else if (!code.equals(expectedOtp)) {
            otpView.setError(getResources().getString(R.string.enter_verification_code));
            otpView.requestFocus();
        } else {
            setResult(RESULT_OK, new Intent().putExtra("Email", email));
            finish();
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }
}
