/*
 * Verifies a mobile number by SMS code through Firebase phone authentication and starts ActionTask
 * once sign-in succeeds. onCreate starts verification for the Mobile extra and connects the in-app
 * keyboard to the OTP view. Both the keyboard's submit and a filled OTP view lead to
 * verifyEnteredOtp, which checks the code length and turns verificationId and the code into a
 * credential for sign-in. verificationId and resendToken are public fields that this class only
 * reads, and verifyInProgress survives activity recreation through the saved instance state.
 */
package com.fennotro;

import app.adapter.AppUtils;
import app.adapter.ViewUtils;

import app.ui.settings.OtpTouchListener;

import app.keyboard.OtpSubmitCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import app.misc.ActionTask;

import base.ActivityBase;

import java.util.concurrent.TimeUnit;

import app.home.UserRegOtpCallbacks;

public class UserRegVerifyOTP extends ActivityBase implements OtpSubmitCallback {

    public OtpView otpView;
    public InAppKeyboard otpKeyboard;
    public LinearLayout otpContainer;
    public TextView statusText, resendLabel;
    public static final int initialValue = 0;
    public String phoneNumber;

    public FirebaseAuth firebaseAuth;

    public boolean verifyInProgress = false;

    public String verificationId;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public UserRegOtpCallbacks verificationCallbacks;
    public final Long resendTimeoutMillis = 60L * 1000L;
    private static final String key_verify_in_progress = "key_verify_in_progress";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_otp_verify);

        // Restores verifyInProgress before the views and verification are set up.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        otpKeyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        otpContainer = findViewById(R.id.otpContainer);
        statusText = findViewById(R.id.statusText);
        resendLabel = findViewById(R.id.resendLabel);

        firebaseAuth = FirebaseAuth.getInstance();

        // Initialize phone auth callbacks
        verificationCallbacks = new UserRegOtpCallbacks(UserRegVerifyOTP.this);

        Intent iin = getIntent();

        // All three extras must be present, though only Mobile is used; if any is missing, no
        // verification starts.
        if (iin.hasExtra("Name") && iin.hasExtra("Email") && iin.hasExtra("Mobile")) {

            String name = iin.getStringExtra("Name");
            String email = iin.getStringExtra("Email");
            phoneNumber = iin.getStringExtra("Mobile");

            try {
                if (TextUtils.isEmpty(phoneNumber)) {
                    AppUtils.showMessage(UserRegVerifyOTP.this, getResources().getString(R.string.mobile_number_required));
                } else {
                    startPhoneNumberVerification(phoneNumber);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewUtils.addClickEffect(statusText);

        otpView.setOnTouchListener(new OtpTouchListener(5));

        // The in-app keyboard writes through the OTP view's own InputConnection, so its keys reach
        // the view as typed text.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());

        otpKeyboard.setInputConnection(ic);
        otpKeyboard.setSubmitListener(this);

        // Filling every OTP box triggers the same check as the keyboard's submit key.
        otpView.setOtpCompletionListener(otp -> verifyEnteredOtp());

    }

    public void onResendCodeClick(View view) {
        try {
            // Exceptions from the resend are only logged, with no message shown.
            resendVerificationCode(phoneNumber, resendToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts phone number verification
     *
     * @param phoneNumber phone number to verify
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        try {
            // The number is stored without a prefix, so 9876543210 is sent as +919876543210, with
            // a 60-second timeout; verifyInProgress is set only if the call does not throw.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + phoneNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks);
            verifyInProgress = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-sends the verification code.
     *
     * @param phoneNumber phone number to verify
     * @param token       token from the previous verification attempt
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        try {
            // Same request as the first, plus the token from the previous attempt so a new code
            // goes to the same number.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + phoneNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void verifyEnteredOtp() {
        boolean cancel = false;
        View focusView = null;

        // The code must be exactly 6 characters after trimming; an empty code fails the same
        // check.
        if (otpView.getText().toString().trim().equals("") || otpView.getText().toString().trim().length() != 6) {
            focusView = otpView;
            cancel = true;
            AppUtils.showMessage(UserRegVerifyOTP.this, getResources().getString(R.string.enter_valid_otp));
        }

        if (cancel) {

            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // verificationId stays null until a code has been sent. Any exception while building
            // the credential is caught, logged and reported with the verification error.
            verifyPhoneNumberWithCode(verificationId, otpView.getText().toString().trim());
        }
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            // An exception while starting sign-in is only logged, while one from getCredential
            // reaches the outer catch and shows the verification error.
            try {
                firebaseAuth.signInWithCredential(credential)
                        .addOnCompleteListener(this, task -> {
                            if (task.isSuccessful()) {
                                // Sign-in success hands over to ActionTask with this activity
                                // passed in.
                                new ActionTask(false, false, (ActivityBase) UserRegVerifyOTP.this).execute(UserRegVerifyOTP.this, UserRegVerifyOTP.this);
                            } else {
                                // Any failure, an invalid code or another, shows the verification error.
                                AppUtils.showMessage(UserRegVerifyOTP.this, getResources().getString(R.string.verification_error));
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showMessage(UserRegVerifyOTP.this, getResources().getString(R.string.verification_error));
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getBoolean returns false when the key is absent.
        verifyInProgress = savedInstanceState.getBoolean(key_verify_in_progress);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag so it is restored when the activity is recreated, for example after
        // rotation.
        outState.putBoolean(key_verify_in_progress, verifyInProgress);
    }

    @Override
    public final void onSubmit() {
        verifyEnteredOtp();
    }
}
