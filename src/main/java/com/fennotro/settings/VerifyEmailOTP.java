/*
 * Checks a six-digit email OTP typed through the in-app keyboard against the OTP received in the
 * intent. On a match it opens MemberRegistration with the mobile number and email. A countdown
 * hides the resend button while it runs. Resending posts the encoded email, and a reply other than
 * the codes "0" to "3" replaces the expected OTP and restarts the countdown. Verification runs
 * from the keyboard's submit key through onSubmit.
 */
package com.fennotro.settings;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.settings.CountdownTimer;
import app.ui.settings.OtpTouchListener;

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
import com.fennotro.R;
import com.fennotro.views.InAppKeyboard;

import base.ActivityBase;

import java.util.HashMap;

import event.ScreenCallback;

public class VerifyEmailOTP extends ActivityBase implements OtpSubmitCallback, ResponseListener {

    public LinearLayout timerLayout;
    public TextView resendButton, timerText;
    public InAppKeyboard keyboard;
    public OtpView otpView;

    public static final int ZERO_VALUE = 0;

    /**
     * All three are filled only when the intent carries every one of MobileNumber, OTP and
     * EmailID.
     */
    public String mobileNumber = "", otp = "", email = "";
    /**
     * Passed to CountdownTimer each time startCountdown runs.
     */
    public final Long countdownMillis = 60000L; // 60 seconds

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        if (!isError) {
            // Replies "0" to "3" each map to one error message; any other text is taken as the new
            // OTP.
            if (result.equals("0")) {
                AppUtils.showMessage(this, getResources().getString(R.string.invalid_mobile_number));
            } else if (result.equals("1")) {
                AppUtils.showMessage(this, getResources().getString(R.string.already_exist));
            } else if (result.equals("2")) {
                AppUtils.showMessage(this, getResources().getString(R.string.invalid_referral_code));
            } else if (result.equals("3")) {
                AppUtils.showMessage(this, getResources().getString(R.string.invalid_email_id));
            } else {
                otp = result;
                startCountdown();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email_otp);

        keyboard = findViewById(R.id.InAppKeyboard);
        otpView = findViewById(R.id.otpView);
        timerLayout = findViewById(R.id.timerLayout);
        resendButton = findViewById(R.id.resendButton);
        timerText = findViewById(R.id.timerText);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OTP") && intent.hasExtra("EmailID")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            otp = intent.getStringExtra("OTP");
            email = intent.getStringExtra("EmailID");
        }

        // Matches countdownMillis divided by 1000, so the first visible value agrees with the
        // timer.
        timerText.setText("60");
        startCountdown();
        ViewUtils.addClickEffect(resendButton);
        otpView.setOnTouchListener(new OtpTouchListener(0));
        // The keyboard writes into the OTP field through the InputConnection it creates.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());

        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);

        otpView.setOtpCompletionListener(new ScreenCallback(this, 10));
    }

    /**
     * Public and taking a View, the signature an android:onClick handler needs.
     */
    public void onResendCodeClick(View v) {
        HashMap<String, String> data = new HashMap<>();
        data.put("email", AppUtils.encode(email));
        new ApiRequest(this, this, ApiUrls.EMAIL_OTP_RESEND, data, this, true).send();
    }

    public final void startCountdown() {
        // Resend stays hidden while the timer layout is shown.
        resendButton.setVisibility(View.GONE);
        timerLayout.setVisibility(View.VISIBLE);
        new CountdownTimer(this, countdownMillis, 0).start().start();
    }

    public final void verifyOtp() {
        Boolean valid = true;
        // Entry is trimmed first and must be exactly six characters, e.g. "12345" shows the prompt
        // and refocuses the field.
        if (otpView.getText().toString().trim().equals("") || otpView.getText().toString().trim().length() != 6) {
            valid = false;
            AppUtils.showMessage(this, getResources().getString(R.string.please_enter_the_otp_received));
            otpView.requestFocus();
        }

        if (valid) {
            // An exact string match is required; a mismatch marks the field with an error instead
            // of a toast-style message.
            if (!otpView.getText().toString().trim().equals(otp)) {
                otpView.setError(getResources().getString(R.string.please_enter_the_otp_received));
                otpView.requestFocus();
            } else {
                Intent intent = new Intent(this, MemberRegistration.class);
                intent.putExtra("MobileNumber", mobileNumber);
                intent.putExtra("EmailID", email);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from registration
                // skips it.
                finish();
            }
        }
    }
}
