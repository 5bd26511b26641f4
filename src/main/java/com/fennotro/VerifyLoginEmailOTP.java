/*
 * Second login step by e-mail code. On opening, this screen asks the server to mail a code and
 * keeps the reply as the expected code. It then checks the six-character entry against that code
 * on the device. Entry comes from the in-app keyboard wired to the OtpView's input connection, and
 * both completing the view and the keyboard's submit call verifyOtp. On a match the mobile number
 * and password from the launching intent are saved and ActionTask runs.
 */
package com.fennotro;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

import app.ui.settings.OtpTouchListener;
import app.ui.settings.CountdownTimer;

import app.keyboard.OtpSubmitCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import base.ActivityBase;

import app.misc.ActionTask;

import java.util.HashMap;

public class VerifyLoginEmailOTP extends ActivityBase implements ResponseListener, OtpSubmitCallback {

    public OtpView otpView;
    public InAppKeyboard keyboard;
    /**
     * expectedOtp is written only by onResponse; each later reply overwrites it, so only the most
     * recent code matches.
     */
    public String mobileNumber = "", password = "", email, expectedOtp = "";
    public TextView resendView, countdownText;
    public LinearLayout timerLayout;
    /**
     * 60000 ms is 60 seconds, the same figure written into countdownText before the first request.
     */
    public final Long countdownMillis = 60000L;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_login_email_otp);

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpLogin);
        timerLayout = findViewById(R.id.timerLayout);
        resendView = findViewById(R.id.resendView);
        countdownText = findViewById(R.id.countdownText);

        Intent intent = getIntent();
        // All three extras are needed; otherwise no code is requested when the screen opens.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("Password") && intent.hasExtra("Email")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            password = intent.getStringExtra("Password");
            email = intent.getStringExtra("Email");
            countdownText.setText("60");

            HashMap<String, String> data = new HashMap<>();
            data.put("email", AppUtils.encode(email));
            ApiRequest sendOtpToEmail = new ApiRequest(VerifyLoginEmailOTP.this, VerifyLoginEmailOTP.this, ApiUrls.sendEmailOtpUrl, data, VerifyLoginEmailOTP.this, true);
            sendOtpToEmail.send();
        }

        ViewUtils.addClickEffect(resendView);
        otpView.setOnTouchListener(new OtpTouchListener(6));

        // Keys pressed on the in-app keyboard go straight into the OtpView through its input
        // connection.
        final InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);
        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    /**
     * Sends the same request as onCreate, reusing the e-mail taken from the intent.
     */
    public void onResendCodeClick(View v) {
        HashMap<String, String> data = new HashMap<>();
        data.put("email", AppUtils.encode(email));
        ApiRequest sendOtpToEmail = new ApiRequest(VerifyLoginEmailOTP.this, VerifyLoginEmailOTP.this, ApiUrls.sendEmailOtpUrl, data, VerifyLoginEmailOTP.this, true);
        sendOtpToEmail.send();
    }

    @Override
    public final void onResponse(String response, boolean isNetworkProblem) {
        if (!isNetworkProblem) {
            // Short replies "0" to "3" are status codes shown as messages; any other text is taken
            // as the mailed code.
            if (response.equals("2")) {
                AppUtils.showMessage(VerifyLoginEmailOTP.this, getResources().getString(R.string.error_currently_this_service_is_off));
            } else if (response.equals("0")) {
                AppUtils.showMessage(VerifyLoginEmailOTP.this, getResources().getString(R.string.something_went_wrong));
            } else if (response.equals("1")) {
                AppUtils.showMessage(VerifyLoginEmailOTP.this, getResources().getString(R.string.mobile_does_not_exists));
            } else if (response.equals("3")) {
                AppUtils.showMessage(VerifyLoginEmailOTP.this, getResources().getString(R.string.incorrect_country_code));
            } else {
                // any other response is the code sent to the e-mail
                expectedOtp = response;
                // Resend is hidden and the timer shown only after a code has arrived.
                resendView.setVisibility(View.GONE);
                timerLayout.setVisibility(View.VISIBLE);
                new CountdownTimer(VerifyLoginEmailOTP.this, countdownMillis, 5).start().start();
            }
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    public final void verifyOtp(){
        boolean valid;
        // The trimmed entry must be exactly 6 characters; "12345" shows the prompt and goes no
        // further.
        if (otpView.getText().toString().trim().equals("") || !(otpView.getText().toString().trim().length() == 6)){
            valid = false;
            AppUtils.showMessage(VerifyLoginEmailOTP.this, getResources().getString(R.string.enter_verification_code));
            otpView.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            // A wrong code only marks the field; nothing is sent to the server, and the user can
            // try again.
            if (!otpView.getText().toString().trim().equals(expectedOtp)){
                otpView.setError(getResources().getString(R.string.enter_verification_code));
                otpView.requestFocus();
            } else {
                // Credentials are saved before ActionTask starts.
                AppUtils.saveLoginCredentials(VerifyLoginEmailOTP.this, mobileNumber, password);
                new ActionTask(true, false).execute(VerifyLoginEmailOTP.this, VerifyLoginEmailOTP.this);
            }
        }
    }

}
