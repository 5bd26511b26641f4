/*
 * Drives the login OTP screen's phone-verification callbacks directly under Robolectric. The
 * activity starts with a mobile number and password in its extras and asks for a code as soon as
 * it is set up; in the test environment no SMS service exists, so that first request fails at
 * once. The test then calls onCodeSent, onVerificationFailed with three kinds of exception, and
 * onVerificationCompleted on the screen's phoneCallbacks field, and checks the stored ids, the
 * resend countdown, the toasts and that no activity starts. Work the screen posts, and each
 * countdown tick, only runs when the main looper is idled or its clock is advanced.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fennotro.R;
import com.fennotro.VerifyLoginOTP;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthProvider;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login OTP screen's phone-verification outcomes: code sent and its countdown, failures, auto-verification. */
@RunWith(RobolectricTestRunner.class)
public class LoginOtpCallbacksTest {

    @Test
    public void codeSentCountsDownAndFailuresShowTheirMessage() {
        Intent intent = new Intent().putExtra("MobileNumber", "9876543210").putExtra("Password", "Retail@123");
        VerifyLoginOTP screen = Robolectric.buildActivity(VerifyLoginOTP.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.verifyInProgress); // no SMS service here: the failure shows its message
        // The toast shows the number with +91 in front of the ten digits passed in the
        // MobileNumber extra, so the screen builds the international form itself.
        assertEquals("No SMS verification service is available for +919876543210", ShadowToast.getTextOfLatestToast());

        // A token is built directly so the test can check that onCodeSent keeps this same object
        // as resendToken.
        PhoneAuthProvider.ForceResendingToken token = new PhoneAuthProvider.ForceResendingToken();
        screen.phoneCallbacks.onCodeSent("vid-1", token);
        assertEquals("vid-1", screen.verificationId);
        assertEquals(token, screen.resendToken);
        // The countdown shows 60 as soon as the code is sent, before any tick has run.
        assertEquals("60", screen.countdownText.getText().toString());
        assertEquals(View.GONE, screen.resendView.getVisibility());
        assertEquals(View.VISIBLE, screen.timerLayout.getVisibility());
        // Moving the looper clock past 60 seconds runs the countdown to its end; only then does
        // the timer row hide and the resend link show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, screen.timerLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.resendView.getVisibility());

        // Each failure kind gets its own message: invalid credentials show invalid_otp, too many
        // requests show sms_quota_exceeded, and any other exception shows its own message.
        screen.phoneCallbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID", "bad"));
        assertEquals(screen.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        screen.phoneCallbacks.onVerificationFailed(new FirebaseTooManyRequestsException("quota"));
        assertEquals(screen.getString(R.string.sms_quota_exceeded), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts first means the next assertion can only pass on a toast shown by the
        // generic failure.
        ShadowToast.reset();
        screen.phoneCallbacks.onVerificationFailed(new FirebaseException("other"));
        assertEquals("other", ShadowToast.getTextOfLatestToast());

        // The flag is set by hand so the test can see the completed callback clear it again.
        screen.verifyInProgress = true;
        screen.phoneCallbacks.onVerificationCompleted(PhoneAuthProvider.getCredential("vid-1", "123456"));
        // The sign-in result is handled through the main looper, so the flag and the toast only
        // change after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.verifyInProgress);
        assertEquals(screen.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        // A failed sign-in shows invalid_otp and opens no next screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
