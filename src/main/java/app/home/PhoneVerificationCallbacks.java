/*
 * Reacts to Firebase phone-number verification on behalf of the OTP screen it is built with. When
 * a code is sent, it stores the verification id and resend token and starts the countdown. When
 * verification completes without the code being typed, it signs in with the credential. When
 * verification fails, it shows a message.
 */
package app.home;

import app.adapter.AppUtils;

import app.ui.settings.CountdownTimer;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.fennotro.R;
import com.fennotro.VerifyOTP;

import app.task.MultiListener;
import android.view.View;

/**
 * Firebase phone-auth callbacks for the forgot-password OTP screen (VerifyOTP). Each callback writes
 * its outcome directly into that screen's fields.
 */
public final class PhoneVerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    public final VerifyOTP otp;

    public PhoneVerificationCallbacks(VerifyOTP otpScreen) {
        this.otp = otpScreen;
    }

    @Override
    public final void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
        VerifyOTP otpScreen = this.otp;
        // Each new code replaces the id and token stored earlier.
        otpScreen.verificationId = verificationId;
        otpScreen.resendToken = token;
        otpScreen.timerText.setText("60");
        // Hides the resend button and shows the timer, whose text starts at 60, before the
        // CountdownTimer starts.
        otpScreen.resendButton.setVisibility(View.GONE);
        otpScreen.timerLayout.setVisibility(View.VISIBLE);
        new CountdownTimer(otpScreen, otpScreen.resendTimeoutMillis, 9).start();
    }

    @Override
    public final void onVerificationCompleted(PhoneAuthCredential credential) {
        VerifyOTP otpScreen = this.otp;
        // Cleared before signing in, so the screen stops waiting even if the sign-in call throws.
        otpScreen.verifyInProgress = false;
        try {
            // The listener is bound to the screen as an activity, so the Tasks API removes it when
            // that activity stops.
            otpScreen.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(otpScreen, new MultiListener(otpScreen, 15));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onVerificationFailed(FirebaseException e) {
        int messageResId;
        VerifyOTP otpScreen = this.otp;
        otpScreen.verifyInProgress = false;
        // A wrong code and an exceeded SMS quota get the app's own strings. Any other failure
        // shows Firebase's own message and returns early.
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            messageResId = R.string.invalid_otp;
        } else {
            if (!(e instanceof FirebaseTooManyRequestsException)) {
                AppUtils.showMessage(otpScreen, e.getMessage());
                return;
            }
            messageResId = R.string.sms_quota_exceeded;
        }
        AppUtils.showMessage(otpScreen, otpScreen.getResources().getString(messageResId));
    }
}
