/*
 * Sends a Firebase phone-auth code to the mobile number passed in the launching intent, then signs
 * the user in with the six-digit code typed on an in-app keyboard. onCreate binds the views and
 * starts verification through PhoneAuthProvider, with results delivered to a VerificationCallbacks
 * built from this activity. It also connects the keyboard to the OtpView's input connection so
 * that keys reach the OTP field. The keyboard's submit action arrives in onSubmit, which runs
 * verifyOtp to combine verificationId with the typed code into a credential for FirebaseAuth.
 * verificationId and resendToken are never assigned in this class, so they must hold values before
 * verifyOtp or onResendCodeClick runs.
 */
package com.fennotro.settings;

import app.adapter.AppUtils;
import app.adapter.MultiTypeHolder;
import app.adapter.ViewUtils;

import app.ui.settings.OtpTouchListener;
import auth.VerificationCallbacks;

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
import com.fennotro.R;
import com.fennotro.views.InAppKeyboard;

import base.ActivityBase;

import app.dispatch.TypedHolder;

import java.util.concurrent.TimeUnit;

public class VerifyFirebaseMobileOTP extends ActivityBase implements OtpSubmitCallback {

    /**
     * mobileNumber starts as "" so it stays non-null when the intent has no "MobileNumber" extra;
     * it is always sent with "+91" prepended.
     */
    public String mobileNumber = "", verificationId;
    public FirebaseAuth firebaseAuth;
    public OtpView otpView;
    public TextView timerView;
    public LinearLayout containerLayout;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public VerificationCallbacks verificationCallbacks;
    public final Long timeoutMillis = 60000L;
    public static final int initialState = 0;
    /**
     * Set only after the first send succeeds, and carried across activity recreation in the
     * saved-state bundle under "key_verify_in_progress".
     */
    public boolean verifyInProgress = false;
    public InAppKeyboard keyboard;
    public TextView resendView;

    @Override
    public void onSubmit() {
        verifyOtp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        // Reads verifyInProgress back before the rest of setup runs.
        if (savedInstanceState != null) onRestoreInstanceState(savedInstanceState);

        keyboard = findViewById(R.id.customKeyboard);
        otpView = findViewById(R.id.firebase_pin_view);
        containerLayout = findViewById(R.id.resendLayout);
        timerView = findViewById(R.id.timerText);
        resendView = findViewById(R.id.resendButton);

        firebaseAuth = FirebaseAuth.getInstance();
        verificationCallbacks = new VerificationCallbacks(this);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            try {
                // An empty extra only shows the mobile_number_is_required message and sends
                // nothing; when the extra is absent, no code is requested at all.
                if (TextUtils.isEmpty(mobileNumber)) {
                    AppUtils.showMessage(this, getResources().getString(R.string.mobile_number_is_required));
                } else {
                    sendMobileVerification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewUtils.addClickEffect(timerView);

        otpView.setOnTouchListener(new OtpTouchListener(1));
        InputConnection conn = otpView.onCreateInputConnection(new EditorInfo());
        // Keys from the in-app keyboard are written through the OtpView's own InputConnection, so
        // they edit its text the way a system keyboard would.
        keyboard.setInputConnection(conn);
        keyboard.setSubmitListener(this);

        otpView.setOtpCompletionListener(new MultiTypeHolder(this, 11));
    }

    public void onResendCodeClick(View view) {
        // Resends to the same number, passing the force-resending token kept in resendToken.
        sendMobileVerification(resendToken);
    }


    private void sendMobileVerification() {
        try {
            // 60 seconds is the timeout handed to Firebase; every outcome goes to
            // verificationCallbacks, scoped to this activity.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks);
            verifyInProgress = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMobileVerification(PhoneAuthProvider.ForceResendingToken token) {
        try {
            // Unlike the first send, this path leaves verifyInProgress as it was.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verifyOtp() {
        Boolean validationSuccess = true;
        // Accepts only a trimmed code of exactly six characters: "12345" fails, shows enter_otp
        // and refocuses the field, while " 123456 " passes as "123456".
        if (otpView.getText().toString().trim().equals("") || otpView.getText().toString().trim().length() != 6) {
            validationSuccess = false;
            AppUtils.showMessage(this, getResources().getString(R.string.enter_otp));
            otpView.requestFocus();
        }
        if(validationSuccess){
            try {
                // getCredential needs verificationId to be set. Any exception from it or from
                // signInWithCredential is only printed, and the sign-in is then skipped.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otpView.getText().toString().trim());
                try {
                    // The activity-scoped completion listener is removed when this activity stops,
                    // so a result that arrives later is not delivered to it.
                    firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new TypedHolder(this, 10));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        verifyInProgress = savedInstanceState.getBoolean("key_verify_in_progress");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate and onRestoreInstanceState can restore the flag after recreation.
        outState.putBoolean("key_verify_in_progress", verifyInProgress);
    }
}
