/*
 * Second login step by SMS, using Firebase phone authentication. onCreate starts verification of
 * the number with "+91" in front and a 60-second timeout, and sends its events to
 * LoginOtpCallbacks. The six-character code typed on the in-app keyboard is combined with
 * verificationId into a PhoneAuthCredential and signed in through FirebaseAuth. On success the
 * mobile and password from the intent are saved and ActionTask runs. verifyInProgress survives
 * activity recreation through the saved-state bundle.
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
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import base.ActivityBase;

import app.misc.ActionTask;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.home.LoginOtpCallbacks;

public class VerifyLoginOTP extends ActivityBase implements OtpSubmitCallback {

    /**
     * verificationId is read by verifyOtp and resendToken by onResendCodeClick; neither is
     * assigned by any method of this class.
     */
    public String mobileNumber = "", verificationId, password = "";
    public OtpView otpView;
    public InAppKeyboard keyboard;
    public TextView resendView, countdownText;
    public LinearLayout timerLayout;
    public FirebaseAuth auth;
    public LoginOtpCallbacks phoneCallbacks;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public final Long countdownMillis = 60000L;
    /**
     * Bundle key under which verifyInProgress is saved and restored.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    public boolean verifyInProgress = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_login_otp);

        // Restoring here brings verifyInProgress back before the intent handling below runs.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpLogin);
        resendView = findViewById(R.id.resendView);
        timerLayout = findViewById(R.id.timerLayout);
        countdownText = findViewById(R.id.countdownText);

        auth = FirebaseAuth.getInstance();
        phoneCallbacks = new LoginOtpCallbacks(VerifyLoginOTP.this);

        Intent intent = getIntent();
        // Both extras must be present for verification to start.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("Password")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            password = intent.getStringExtra("Password");
            try {
                if (TextUtils.isEmpty(mobileNumber)) {
                    AppUtils.showMessage(VerifyLoginOTP.this, getResources().getString(R.string.invalid_phone_number));
                } else {
                    // The country prefix is fixed: "9876543210" becomes "+919876543210".
                    String phoneNumber = "+91" + mobileNumber;
                    try {
                        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                                phoneNumber, 60L, TimeUnit.SECONDS, this, phoneCallbacks
                        );
                        // Set only when verifyPhoneNumber returns without throwing.
                        verifyInProgress = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewUtils.addClickEffect(resendView);
        otpView.setOnTouchListener(new OtpTouchListener(7));

        final InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);
        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    public void onResendCodeClick(View v) {
        String phoneNumber = "+91" + mobileNumber;
        try {
            // Passing resendToken asks Firebase to resend for the same number, with the same
            // timeout and callbacks.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60L, TimeUnit.SECONDS, VerifyLoginOTP.this, phoneCallbacks, resendToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    public final void verifyOtp(){
        boolean valid;
        // The trimmed code must be exactly 6 characters before any credential is built.
        if (otpView.getText().toString().trim().equals("") || !(otpView.getText().toString().trim().length() == 6)){
            valid = false;
            AppUtils.showMessage(VerifyLoginOTP.this, getResources().getString(R.string.enter_verification_code));
            otpView.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            try {
                String verificationCode = otpView.getText().toString().trim();
                PhoneAuthCredential credential = null;
                try {
                    // If getCredential throws, the user is prompted again, and credential stays
                    // null so no sign-in is attempted.
                    credential = PhoneAuthProvider.getCredential(verificationId, verificationCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(VerifyLoginOTP.this, getResources().getString(R.string.enter_verification_code));
                    otpView.requestFocus();
                }
                if (credential != null) {
                    try {
                        auth.signInWithCredential(credential)
                                .addOnCompleteListener(VerifyLoginOTP.this, task -> {
                                    if (!task.isSuccessful()) {
                                        // Only this exact expiry text gets the localized
                                        // otp_expired message; any other failure shows Firebase's
                                        // own message.
                                        if (Objects.requireNonNull(task.getException()).getMessage().equals("The sms code has expired. Please re-send the verification code to try again.")) {
                                            AppUtils.showMessage(VerifyLoginOTP.this, getResources().getString(R.string.otp_expired));
                                        } else {
                                            AppUtils.showMessage(VerifyLoginOTP.this, task.getException().getMessage());
                                        }
                                        // An invalid-credentials failure also marks the field so
                                        // the user can retype the code.
                                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                            otpView.setError(getResources().getString(R.string.enter_verification_code));
                                            otpView.requestFocus();
                                        }
                                    } else {
                                        // On success the credentials are saved before ActionTask
                                        // starts.
                                        AppUtils.saveLoginCredentials(VerifyLoginOTP.this, mobileNumber, password);
                                        new ActionTask(true, false).execute(VerifyLoginOTP.this, VerifyLoginOTP.this);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Reads back the flag written by onSaveInstanceState, or false if it is absent.
        verifyInProgress = state.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putBoolean(KEY_VERIFY_IN_PROGRESS, verifyInProgress);
    }

}
