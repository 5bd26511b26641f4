package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {

    @Test
    public void savedLoginIsStoredEncryptedAsMainActivityReadsIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.saveLoginCredentials(app, "9876543210", "secret");
        SharedPreferences login = app.getSharedPreferences("login_pref", 0);
        assertNotEquals("secret", login.getString("password", ""));
        assertEquals("secret", AppUtils.decrypt(login.getString("password", "")));
    }

    @Test
    public void endSessionForgetsSessionAndSavedLoginAndOpensLoginAsNewTask() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("login_pref", 0).edit().putString("username", "u").commit();
        AppUtils.userId = "7";
        AppUtils.endSession(app);
        assertEquals("", AppUtils.userId);
        assertFalse(app.getSharedPreferences("login_pref", 0).contains("username"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fennotro.LoginActivity", next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
