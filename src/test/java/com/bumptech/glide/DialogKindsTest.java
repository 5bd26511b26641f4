package com.bumptech.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import app.adapter.AppUtils;
import base.ActivityBase;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogKindsTest {
    boolean dismissed;

    @Test
    public void continueToLoginClosesTheDialogAndScreenEndsTheSessionAndOpensLogin() {
        Activity pinScreen = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.token = "session";
        new g_2(pinScreen, 15).onClick(new DialogInterface() {
            public void cancel() {
            }

            public void dismiss() {
                dismissed = true;
            }
        }, 1);
        assertTrue(dismissed && pinScreen.isFinishing());
        assertNull(AppUtils.token);
        assertEquals("com.fennotro.LoginActivity", shadowOf(pinScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitButtonOfTheLoginConfirmDialogClosesDialogAndScreenAndKeepsTheSession() {
        Activity login = Robolectric.buildActivity(ActivityBase.class).setup().get();
        AppUtils.token = "session";
        new MaterialDialog.Builder(login).setTitle("Exit").setMessage("Sure?").setCancelable(false)
                .setPositiveButton("Yes", android.R.drawable.ic_delete, new g_2(login, 16)).build().show();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(dev.shreyaspatil.MaterialDialog.R.id.button_positive).performClick();
        assertFalse(shown.isShowing());
        assertTrue(login.isFinishing());
        assertEquals("session", AppUtils.token);
    }
}
