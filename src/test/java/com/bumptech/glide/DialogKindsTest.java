package com.bumptech.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.adapter.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogKindsTest {
    boolean dismissed;

    @Test
    public void continueToLoginClosesTheDialogAndScreenEndsTheSessionAndOpensLogin() {
        Activity pinScreen = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.token = "session";
        new g_2(pinScreen, 15).onResult(() -> dismissed = true);
        assertTrue(dismissed && pinScreen.isFinishing());
        assertNull(AppUtils.token);
        assertEquals("com.fennotro.LoginActivity", shadowOf(pinScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
