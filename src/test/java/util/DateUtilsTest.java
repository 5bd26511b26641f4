/*
 * Checks three DateUtils helpers: whole-reply code matching, date formatting, and trimmed,
 * encrypted form values. It runs on the plain Android Application rather than the app's own.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.adapter.AppUtils;

import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilsTest {

    @Test
    public void replyCodeMatchesOnlyTheWholeReply() {
        assertTrue(DateUtils.matches(-14, "-14"));
        assertFalse(DateUtils.matches(1, "10"));
        // Only an exact match counts: "10" starting with 1, or JSON containing "1", is not a
        // match.
        assertFalse(DateUtils.matches(1, "{\"status\":\"1\"}"));
    }

    @Test
    public void formatDatePadsDayAndMonth() {
        // GregorianCalendar months start at 0, so month 0 is January and day 5 pads to 05/01/2024.
        assertEquals("05/01/2024", DateUtils.formatDate("dd/MM/yyyy", new GregorianCalendar(2024, 0, 5).getTime()));
    }

    @Test
    public void fieldIsComparedAndSentTrimmedAndEncrypted() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("  98765 ");
        assertTrue(DateUtils.textEquals(field, "98765"));
        HashMap<String, String> params = new HashMap<>();
        DateUtils.putText(field, params, "number");
        // The stored value is encrypted, and decrypting it gives the text without the surrounding
        // spaces.
        assertEquals("98765", AppUtils.decrypt(params.get("number")));
    }
}
