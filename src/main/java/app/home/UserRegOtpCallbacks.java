/*
 * Handles the phone-number verification events for the user-registration OTP screen and writes
 * each result into that screen's public fields and views. When a code is sent, it stores the
 * verification id and resend token, hides the status text, shows the OTP container and starts a
 * countdown. When verification completes on its own, it signs in through the screen's FirebaseAuth
 * and hands the outcome to a MultiListener. Every failure shows the user a message. Completion and
 * failure both clear verifyInProgress first.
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
import com.fennotro.UserRegVerifyOTP;

import app.task.MultiListener;
import android.view.View;

public final class UserRegOtpCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    public final UserRegVerifyOTP otp;

    public UserRegOtpCallbacks(UserRegVerifyOTP otpScreen) {
        this.otp = otpScreen;
    }

    @Override // com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
    public final void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
        UserRegVerifyOTP otpScreen = this.otp;
        // The id and token stay on the screen so a code the user types can be checked, or the SMS
        // resent, after this callback returns.
        otpScreen.verificationId = verificationId;
        otpScreen.resendToken = token;
        // The label starts at "60" so it shows a value before the countdown's first tick.
        otpScreen.resendLabel.setText("60");
        otpScreen.statusText.setVisibility(View.GONE);
        otpScreen.otpContainer.setVisibility(View.VISIBLE);
        // The timer runs for the screen's resendTimeoutMillis; the 4 is passed to CountdownTimer
        // as given.
        new CountdownTimer(otpScreen, otpScreen.resendTimeoutMillis, 4).start();
    }

    @Override // com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
    public final void onVerificationCompleted(PhoneAuthCredential credential) {
        UserRegVerifyOTP otpScreen = this.otp;
        otpScreen.verifyInProgress = false;
        try {
            // The listener is tied to the screen's activity lifecycle, so it is removed when the
            // screen stops; the 13 is passed to MultiListener as given.
            otpScreen.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(otpScreen, new MultiListener(otpScreen, 13));
        } catch (Exception e) {
            // An exception raised while starting the sign-in is only printed, and no message
            // reaches the user.
            e.printStackTrace();
        }
    }

    @Override // com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
    public final void onVerificationFailed(FirebaseException e) {
        int messageResId;
        UserRegVerifyOTP otpScreen = this.otp;
        // The flag is cleared before the error kind is checked, so it is false on every message
        // path below.
        otpScreen.verifyInProgress = false;
        // Invalid-code and SMS-quota errors show their own message; any other failure shows the
        // error's message.
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            messageResId = R.string.invalid_otp;
        } else {
            if (!(e instanceof FirebaseTooManyRequestsException)) {
                AppUtils.showMessage(otpScreen, e.getMessage());
                return;
            }
            messageResId = R.string.sms_quota_exceeded;
        }
        // Reached only for the two known error kinds: an invalid code shows invalid_otp and too
        // many requests shows sms_quota_exceeded.
        AppUtils.showMessage(otpScreen, otpScreen.getResources().getString(messageResId));
    }
}
