/*
 * Handles Firebase phone-verification events for VerifyFirebaseMobileOTP by writing into that
 * screen's fields. A sent code stores the verification id and the resend token and shows the code
 * area with the timer at 60. An automatic match signs in with the credential, and a failure shows
 * the error message. Both of these end states clear verifyInProgress.
 */
package auth;

import android.view.View;

import com.fennotro.settings.VerifyFirebaseMobileOTP;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import app.adapter.AppUtils;
import app.dispatch.TypedHolder;

/**
 * Written for the app: the phone-verification callbacks of VerifyFirebaseMobileOTP; each writes its
 * outcome into that screen's fields.
 */
public class VerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {

    public final VerifyFirebaseMobileOTP activity;

    public VerificationCallbacks(VerifyFirebaseMobileOTP activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
        activity.verificationId = verificationId;
        activity.resendToken = token;
        activity.timerView.setText("60");
        activity.containerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential credential) {
        activity.verifyInProgress = false;
        // The sign-in result goes to TypedHolder kind 10, a listener scoped to this activity.
        activity.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, new TypedHolder(activity, 10));
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        activity.verifyInProgress = false;
        AppUtils.showMessage(activity, e.getMessage());
    }
}
