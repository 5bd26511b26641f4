/*
 * Tests the app's Application class through activity lifecycles. Stopping an ordinary screen marks
 * the app as in the background, and the backend session then stops answering. Returning asks for
 * the PIN. Exempt screens, a rotation or an empty user id leave the session live. A saved instance
 * state brings back the token and user id after they are cleared.
 */
package com.fennotro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import app.adapter.AppUtils;
import com.fennotro.EnterPIN;
import com.fennotro.profile.ChangePIN;
import com.fennotro.profile.Profile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testing.Backend;

/** The manifest's Application: logout when the app goes to the background, session check on return, saved session. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    private Application app;

    @Before
    public void signIn() throws Exception {
        Backend.signIn();
        // The application is cast to the app's own class so its background flag and state fields
        // can be read.
        app = (Application) RuntimeEnvironment.getApplication();
    }

    private static boolean sessionLive() throws Exception {
        // A live session answers the wallet call with a balance field; any other reply counts as
        // paused.
        return Backend.post("wallet_balance", "").contains("balance");
    }

    @Test
    public void backgroundPausesTheSessionAndTheReturnChecksIt() throws Exception {
        ActivityController<ChangePIN> screen = Robolectric.buildActivity(ChangePIN.class).setup();
        screen.pause().stop();
        assertTrue(app.inBackground);
        // Errors while polling count as not yet, so the wait keeps trying until the backend
        // refuses the session.
        Backend.await(() -> {
            try {
                return !sessionLive();
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(sessionLive());
        screen.start();
        assertFalse(app.inBackground);
        assertEquals(app.stateStarted, app.activityState);
        // the paused session's answer asks the PIN; EnterPIN is singleTop, so a second ask reuses the one shown
        Backend.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        assertEquals(EnterPIN.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(new ComponentName(app, EnterPIN.class), 0).launchMode);
    }

    @Test
    public void exemptScreensRotationAndNoUserKeepTheSession() throws Exception {
        ActivityController<Profile> profile = Robolectric.buildActivity(Profile.class).setup();
        profile.pause().stop();
        assertFalse(app.inBackground);
        ActivityController<ChangePIN> pin = Robolectric.buildActivity(ChangePIN.class).setup();
        Configuration landscape = new Configuration(pin.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        pin.configurationChange(landscape);
        assertFalse(app.inBackground);
        AppUtils.userId = "";
        pin.pause().stop();
        assertFalse(app.inBackground);
        // A wait whose condition never holds gives a pending logout the whole waiting period
        // before the session is checked.
        Backend.await(() -> false);
        assertTrue(sessionLive());
    }

    @Test
    public void savedStateRestoresTheSession() throws Exception {
        ActivityController<ChangePIN> screen = Robolectric.buildActivity(ChangePIN.class).setup();
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        String token = AppUtils.token;
        String user = AppUtils.userId;
        // Both fields are cleared before the new create, so equal values afterwards can only have
        // come from the bundle.
        AppUtils.token = null;
        AppUtils.userId = "";
        Robolectric.buildActivity(ChangePIN.class).create(saved);
        assertEquals(token, AppUtils.token);
        assertEquals(user, AppUtils.userId);
    }
}
