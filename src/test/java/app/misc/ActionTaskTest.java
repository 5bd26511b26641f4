/*
 * Signs in to the test Backend and runs ActionTask in its forms. With both flags true it opens
 * HomeActivity in a cleared task; with both false and an OTP screen passed in, it finishes both
 * screens and opens EnterPIN for login. The PIN screen's fingerprint callbacks then run through
 * EnterPinRegenerator: an error shows its text, success with an expired token shows
 * something_went_wrong, and success with the real token renews AppUtils.token and opens home. A
 * second test checks that the Runnable form reloads the customer's image path from the server.
 * AppUtils.token and AppUtils.customer are static and shared, so the saved token is put back.
 */
package app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.adapter.AppUtils;
import app.home.EnterPinRegenerator;
import base.ActivityBase;
import com.fennotro.EnterPIN;
import com.fennotro.HomeActivity;
import com.fennotro.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import testing.Backend;

/** The step after a sign-in (home straight away, or through the PIN screen) and the profile image read. */
@RunWith(RobolectricTestRunner.class)
public class ActionTaskTest {

    @Test
    public void freshSignInOpensHomeOtherwiseThePinScreenWhoseFingerprintSignsIn() throws Exception {
        Backend.signIn();
        Activity signIn = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionTask(Boolean.TRUE, true).execute(signIn, signIn);
        Intent home = shadowOf(signIn).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("IsNotification", false));
        assertTrue(signIn.isFinishing());
        // The flags equal exactly NEW_TASK together with CLEAR_TASK, so home replaces the back
        // stack and carries no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityBase otpScreen = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // The third argument is the OTP screen, and the task finishes it together with the
        // starting activity.
        new ActionTask(false, false, otpScreen).execute(start, start);
        assertTrue(start.isFinishing() && otpScreen.isFinishing());
        Intent pinIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(EnterPIN.class.getName(), pinIntent.getComponent().getClassName());
        assertTrue(pinIntent.getBooleanExtra("isLogin", false));

        EnterPIN pin = Robolectric.buildActivity(EnterPIN.class, pinIntent).setup().get();
        new EnterPinRegenerator(pin).onAuthenticationError(7, "lockout");
        // The authentication error's text is shown as it is, with no lookup by its code.
        assertEquals("lockout", ShadowToast.getTextOfLatestToast());
        String oldToken = AppUtils.token;
        // Putting in a token the backend rejects makes the fingerprint sign-in fail on the server
        // side.
        AppUtils.token = "expired";
        new EnterPinRegenerator(pin).onAuthenticationSucceeded(null);
        // The sign-in request finishes later, so the test waits until the error toast appears.
        Backend.await(() -> ShadowToast.getTextOfLatestToast().equals(pin.getString(R.string.something_went_wrong)));
        assertEquals(pin.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pin).getNextStartedActivity());
        // The real token goes back in before the successful attempt; this also leaves the shared
        // static state as later tests expect.
        AppUtils.token = oldToken;
        new EnterPinRegenerator(pin).onAuthenticationSucceeded(null);
        Backend.await(pin::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
        // A successful fingerprint sign-in replaces AppUtils.token with a new value.
        assertNotEquals(oldToken, AppUtils.token);
        // getString throws if the reply has no balance, so this call is the check that the server
        // accepts the new token.
        new JSONObject(Backend.post("wallet_balance", "")).getString("balance"); // the new token is the session's
    }

    @Test
    public void profileTabsGetTheImagePathTheServerKeeps() throws Exception {
        Backend.signIn();
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh customer holding a stale path lets the assertion show that the task overwrote
        // it.
        AppUtils.customer = new common.CustomerDetails();
        AppUtils.customer.imagePath = "stale.png";
        boolean[] loaded = {false};
        // start() runs the task asynchronously; the one-element array lets the lambda record that
        // the callback ran, since lambdas can only capture effectively final locals.
        new ActionTask(tab, tab, () -> loaded[0] = true, false).start();
        Backend.await(() -> loaded[0]);
        assertEquals(new JSONObject(Backend.post("profile_details", "")).getString("image"), AppUtils.customer.imagePath);
    }
}
