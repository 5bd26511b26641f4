/*
 * Runs Firebase phone-number verification for the number passed in the intent, using a +91 prefix
 * and a 60-second timeout, then signs in with the six-digit code typed on the in-app keyboard.
 * onCreate starts verification and wires the keyboard and the OtpView so that both submit paths
 * reach verifyOtp. verifyOtp builds a PhoneAuthCredential from verificationId and passes the
 * sign-in result to a MultiListener. verificationId and verifyInProgress survive activity
 * recreation through the instance-state methods.
 */
package com.fennotro;

import app.adapter.AppUtils;
import app.adapter.ViewUtils;
import app.home.PhoneVerificationCallbacks;
import app.task.MultiListener;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import java.util.concurrent.TimeUnit;

public class VerifyOTP extends AppCompatActivity implements OtpSubmitCallback {

    public static final int DEFAULT_INT = 0;
    public InAppKeyboard keyboard;
    public OtpView otpView;
    public String mobileNumber = "";

    public TextView resendButton;
    public LinearLayout timerLayout;
    public TextView timerText;
    public final Long resendTimeoutMillis = 60000L; // 60 seconds

    public FirebaseAuth firebaseAuth;
    public PhoneVerificationCallbacks verificationCallbacks;
    /**
     * Needed by verifyOtp to build a credential. Within this class it is assigned only from saved
     * state, so a sign-in attempt depends on it being filled before the user submits.
     */
    public String verificationId;
    /**
     * Passed on resend so Firebase can send a fresh code for the same number. Nothing in this
     * class assigns it.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public boolean verifyInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        // Restoring here runs before verification starts. The framework calls
        // onRestoreInstanceState again later, and the null check there keeps the verificationId
        // restored first.
        if(savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        keyboard = findViewById(R.id.customKeyboard);
        otpView= findViewById(R.id.firebase_pin_view);
        resendButton = findViewById(R.id.resendButton);
        timerLayout = findViewById(R.id.resendLayout);
        timerText = findViewById(R.id.timerText);

        firebaseAuth = FirebaseAuth.getInstance();

        verificationCallbacks = new PhoneVerificationCallbacks(this);

        Intent intent = getIntent();
        // Without the MobileNumber extra, no verification is started and verifyInProgress stays at
        // its default or restored value.
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");

            try {
                if(TextUtils.isEmpty(mobileNumber)) {
                    AppUtils.showMessage(VerifyOTP.this, VerifyOTP.this.getResources().getString(R.string.mobile_number_blank));
                } else {
                    // This also runs again on recreation, because the intent still carries the
                    // extra, so a rotated screen starts a new verification.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber,60, TimeUnit.SECONDS, VerifyOTP.this, verificationCallbacks);
                    // Set only after the call returns without throwing; an exception here is
                    // printed and leaves the flag unchanged.
                    verifyInProgress = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewUtils.addClickEffect(resendButton);

        otpView.setOnTouchListener(new OtpTouchListener(9));

        // Get the InputConnection from the otpView
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());

        // Set the InputConnection on your keyboard
        keyboard.setInputConnection(ic);

        // Set the listener to trigger the verification
        keyboard.setSubmitListener(this);

        // Also trigger verification when the OTP view is full
        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    @Override
    public void onSubmit() {
        verifyOtp();
    }

    public void onResendCodeClick(View view) {
        String mobile = mobileNumber;
        PhoneAuthProvider.ForceResendingToken token = resendToken;
        try {
            // Same prefix, timeout and callbacks as the first request, plus the stored resend
            // token. Exceptions are only printed, so a failed resend gives the user no message.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobile, 60, TimeUnit.SECONDS, VerifyOTP.this, verificationCallbacks, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verifyOtp() {
        Boolean flag;
        // The same rule as the code-only screen: the trimmed entry must be exactly six characters
        // before any credential is built.
        if(otpView.getText().toString().trim().equals("") || otpView.getText().toString().trim().length() != 6) {
            flag = false;
            AppUtils.showMessage(VerifyOTP.this, VerifyOTP.this.getResources().getString(R.string.enter_6_digit_otp));
            otpView.requestFocus();
        } else {
            flag = true;
        }

        if(flag) {
            try {
                // An exception while building the credential is shown as its localized message
                // through String.valueOf, so a null message appears as the text "null". An
                // exception from signInWithCredential is caught by the inner block and only
                // printed.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otpView.getText().toString().trim());
                try {
                    firebaseAuth.signInWithCredential(credential).addOnCompleteListener(VerifyOTP.this, new MultiListener(VerifyOTP.this, 15));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch(Exception e) {
                e.printStackTrace();
                AppUtils.showMessage(VerifyOTP.this, String.valueOf(e.getLocalizedMessage()));
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getBoolean returns false when the key is absent.
        verifyInProgress = savedInstanceState.getBoolean("key_verify_in_progress");
        if (verificationId == null) {
            verificationId = savedInstanceState.getString("key_verification_id");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBoolean("key_verify_in_progress",verifyInProgress);
        outState.putString("key_verification_id", verificationId);
    }
}
