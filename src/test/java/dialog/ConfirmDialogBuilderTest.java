package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import base.ActivityBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogBuilderTest {

    @Test
    public void eachButtonHandsTheOpenDialogToItsCallbackWhichDecidesToClose() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        List<String> clicks = new ArrayList<>();
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
        builder.setTitle("Exit");
        builder.setMessage("Sure?");
        builder.setPositiveButton("Yes", 0, result -> { clicks.add("yes"); result.dismiss(); });
        builder.setNegativeButton("No", 0, result -> clicks.add("no"));
        AlertDialog dialog = builder.build();
        dialog.show();
        button(dialog.getWindow().getDecorView(), "No").performClick();
        assertTrue(dialog.isShowing());
        button(dialog.getWindow().getDecorView(), "Yes").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("no", "yes"), clicks);
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
