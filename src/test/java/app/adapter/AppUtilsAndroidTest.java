package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsAndroidTest {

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

    @Test
    public void operatorImageIsTheLogoOfTheOperatorWithThatId() {
        Bitmap logo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ArrayList operators = new ArrayList(Arrays.asList(new OperatorInfo("1", "A", "a.png", null), new OperatorInfo("2", "B", "b.png", logo)));
        assertSame(logo, AppUtils.findOperatorImage("2", operators));
    }

    @Test
    public void clickablePartRunsItsListener() {
        TextView terms = new TextView(RuntimeEnvironment.getApplication());
        terms.setText("I accept the Terms and Conditions");
        View[] clicked = new View[1];
        AppUtils.makeClickable(terms, new Pair<>("Terms and Conditions", v -> clicked[0] = v));
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(13, text.getSpanStart(spans[0]));
        spans[0].onClick(terms);
        assertSame(terms, clicked[0]);
    }
}
