/*
 * Starts phone verification for the MobileNumber extra and, once a six-digit code is typed, signs
 * in with it and the stored verificationId; SignInFlowListener kind 11 takes the result. sendCode
 * runs once from onCreate and again on each resend click, passing the stored resend token. Typing
 * the sixth digit and pressing submit both run verifyEnteredOtp, which does nothing until
 * verificationId has been set.
 */
package com.fennotro;

import app.adapter.AppUtils;
import app.home.CustomerOtpCallbacks;
import app.keyboard.OtpSubmitCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.SignInFlowListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import base.ActivityBase;

import java.util.concurrent.TimeUnit;

/**
 * Checks a new customer's mobile number (extras MobileNumber, ReferCode) by a phone verification code;
 * once signed in with it, MobileNumberVerified leads on to Registration (SignInFlowListener kind 11). The phone
 * callbacks (CustomerOtpCallbacks) write the code id, resend token and views below.
 */
public class CustomerVerifyMobileOTP extends ActivityBase implements OtpSubmitCallback {

    public OtpView otpView;
    public InAppKeyboard otpKeyboard;
    public LinearLayout otpContainer;
    public TextView statusText, resendLabel;
    /**
     * Default to "" so the isEmpty check works when the extras are missing.
     */
    public String mobileNumber = "", referCode = "";

    public FirebaseAuth firebaseAuth;
    public boolean verifyInProgress = false;
    public String verificationId;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public CustomerOtpCallbacks verificationCallbacks;
    public final Long resendTimeoutMillis = 60L * 1000L;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_otp_verify);

        otpKeyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        otpContainer = findViewById(R.id.otpContainer);
        statusText = findViewById(R.id.statusText);
        resendLabel = findViewById(R.id.resendLabel);

        firebaseAuth = FirebaseAuth.getInstance();
        // The callbacks get this activity so they can fill in verificationId, resendToken and the
        // views.
        verificationCallbacks = new CustomerOtpCallbacks(this);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
        }
        if (intent.hasExtra("ReferCode")) {
            referCode = intent.getStringExtra("ReferCode");
        }
        // Without a number only a message is shown; no code is requested and the screen stays
        // open.
        if (mobileNumber.isEmpty()) {
            AppUtils.showMessage(this, getResources().getString(R.string.mobile_number_required));
        } else {
            sendCode(null);
        }

        otpKeyboard.setInputConnection(otpView.onCreateInputConnection(new EditorInfo()));
        otpKeyboard.setSubmitListener(this);
        otpView.setOtpCompletionListener(otp -> verifyEnteredOtp());
    }

    /**
     * A 10-digit number such as 9876543210 is sent as +919876543210, with a 60-second timeout. The
     * token is null for the first send and resendToken for a resend.
     */
    private void sendCode(PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this,
                verificationCallbacks, token);
        verifyInProgress = true;
    }

    public void onResendCodeClick(View view) {
        // If the callbacks have not stored a token yet, this passes null, the same as the first
        // send.
        sendCode(resendToken);
    }

    public final void verifyEnteredOtp() {
        String code = otpView.getText().toString().trim();
        if (code.length() != 6) {
            AppUtils.showMessage(this, getResources().getString(R.string.enter_valid_otp));
            otpView.requestFocus();
        } else if (verificationId != null) {
            // The credential pairs the id from the callbacks with the typed code.
            firebaseAuth.signInWithCredential(PhoneAuthProvider.getCredential(verificationId, code))
                    .addOnCompleteListener(this, new SignInFlowListener(this, 11));
        }
    }

    @Override
    public final void onSubmit() {
        verifyEnteredOtp();
    }
}
