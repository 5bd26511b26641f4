/*
 * Handles the phone-number verification events for a customer OTP screen and writes each result
 * straight into that screen's public fields and views. When a code is sent, it stores the
 * verification id and resend token and starts a countdown. When verification completes on its own,
 * it signs in with the screen's FirebaseAuth and hands the outcome to a SignInFlowListener. A
 * failure shows a message only for two known error kinds. Completion and failure both clear the
 * screen's verifyInProgress flag first.
 */
package app.home;

import app.adapter.AppUtils;

import app.ui.settings.CountdownTimer;

import androidx.lifecycle.SignInFlowListener;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.R;
import android.view.View;

public final class CustomerOtpCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    public final CustomerVerifyMobileOTP otp;

    public CustomerOtpCallbacks(CustomerVerifyMobileOTP otpScreen) {
        this.otp = otpScreen;
    }

    @Override // com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
    public final void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
        CustomerVerifyMobileOTP otpScreen = this.otp;
        // The id and token are kept on the screen so a code the user types can be checked, or a
        // resend requested, after this callback returns.
        otpScreen.verificationId = verificationId;
        otpScreen.resendToken = token;
        // The label is preset to "60" so it shows a value before the timer's first tick.
        otpScreen.resendLabel.setText("60");
        otpScreen.statusText.setVisibility(View.GONE);
        otpScreen.otpContainer.setVisibility(View.VISIBLE);
        // The timer runs for the screen's resendTimeoutMillis; the 3 is passed to CountdownTimer
        // as given.
        new CountdownTimer(otpScreen, otpScreen.resendTimeoutMillis, 3).start();
    }

    @Override // com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
    public final void onVerificationCompleted(PhoneAuthCredential credential) {
        CustomerVerifyMobileOTP otpScreen = this.otp;
        otpScreen.verifyInProgress = false;
        try {
            // The listener is registered with the screen as its activity, so the Tasks API removes
            // it when that activity stops; the 11 is passed to SignInFlowListener as given.
            otpScreen.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(otpScreen, new SignInFlowListener(otpScreen, 11));
        } catch (Exception e) {
            // An exception thrown while starting the sign-in is only printed; verifyInProgress has
            // already been set to false.
            e.printStackTrace();
        }
    }

    @Override // com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
    public final void onVerificationFailed(FirebaseException e) {
        int messageResId;
        CustomerVerifyMobileOTP otpScreen = this.otp;
        otpScreen.verifyInProgress = false;
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            messageResId = R.string.invalid_otp;
        } else {
            if (!(e instanceof FirebaseTooManyRequestsException)) {
                // Any other failure returns without showing a message, although verifyInProgress
                // is already false.
                return;
            }
            messageResId = R.string.sms_quota_exceeded;
        }
        AppUtils.showMessage(otpScreen, otpScreen.getResources().getString(messageResId));
    }
}
