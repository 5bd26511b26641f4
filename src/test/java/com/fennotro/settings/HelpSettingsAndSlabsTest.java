/*
 * Drives the help, app settings and commission screens under Robolectric, with Backend.signIn run
 * before each test. The help test walks from the Help cards through HelpRecharge and
 * HelpBillPayment into HelpDetails, using next to turn each recorded start intent into a live
 * activity. The settings test checks that switch states are written to shared preferences and read
 * back by a fresh AppSettings instance. The commission test waits for the operator list to load,
 * then reads the slab table in the dialog that a row's info button opens.
 */
package com.fennotro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import com.fennotro.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import testing.Backend;

/** The help topics, the app settings switches and the commission slab table (listeners of app.ui.settings and app.ui2). */
@RunWith(RobolectricTestRunner.class)
public class HelpSettingsAndSlabsTest {

    @Before
    public void signIn() throws Exception {
        Backend.signIn();
    }

    /**
     * Pops the intent that from recorded as its next start and fails unless that intent targets
     * screen. It then builds screen from that same intent, so the extras set by the caller reach
     * the new activity. Each recorded start is taken off the queue, so calling this twice for one
     * click fails at assertNotNull.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Resolves a string resource through the test application, so each expectation follows the
     * app's own resource text rather than a copy of it.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void helpOpensTheRechargeAndBillPaymentTopics() throws Exception {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        // each card names the help it opens
        assertEquals(string(R.string.recharge_help_title), ((TextView) help.cvWhatsapp.getChildAt(0)).getText().toString());
        assertEquals(string(R.string.bill_payment_help_title), ((TextView) help.cvCall.getChildAt(0)).getText().toString());
        help.cvWhatsapp.performClick();
        HelpRecharge recharge = next(help, HelpRecharge.class);
        // The second topic on the recharge help opens the details screen whose title the next
        // assertions expect to be the DTH help.
        recharge.findViewById(R.id.tvTopic2).performClick();
        HelpDetails dth = next(recharge, HelpDetails.class);
        assertEquals(string(R.string.help_dth_title), dth.getSupportActionBar().getTitle().toString());
        assertEquals(string(R.string.help_dth_1), dth.tvTitle.getText().toString());
        // answers 2.. are the points; the last one names the company
        assertEquals(6, dth.lyPoints.getChildCount());
        TextView last = dth.lyPoints.getChildAt(5).findViewById(R.id.tvPoint);
        assertTrue(last.getText().toString().contains(string(R.string.app_name)));

        help.cvCall.performClick();
        HelpBillPayment bills = next(help, HelpBillPayment.class);
        // each row names the topic it opens
        assertEquals(string(R.string.help_bill_status_title), ((TextView) bills.flCall.getChildAt(0)).getText().toString());
        bills.flCall.performClick();
        HelpDetails other = next(bills, HelpDetails.class);
        assertEquals(string(R.string.help_bill_status_title), other.getSupportActionBar().getTitle().toString());
        assertEquals(string(R.string.help_bill_status_1), other.tvTitle.getText().toString());
    }

    @Test
    public void appSettingsSwitchesAreStoredAndShownAgain() throws Exception {
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        // Validate-PIN starts checked, so the first click turns it off and the toast reports the
        // off state.
        assertTrue(settings.pinSwitch.isChecked());
        settings.pinSwitch.performClick();
        assertEquals(string(R.string.validate_pin_off), ShadowToast.getTextOfLatestToast());
        settings.loginPinSwitch.performClick();
        assertEquals(string(R.string.login_pin_off), ShadowToast.getTextOfLatestToast());
        // Each getBoolean default is the opposite of the expected value, so the check fails when
        // the key is absent and passes only on a stored false.
        assertFalse(settings.getSharedPreferences("pin_pref", 0).getBoolean("validate_pin", true));
        assertFalse(settings.getSharedPreferences("login_pin_pref", 0).getBoolean("login_pin", true));

        // A second instance reads the stored values back: both switches turned off show unchecked,
        // while the IFT switch, never clicked, shows checked.
        AppSettings again = Robolectric.buildActivity(AppSettings.class).setup().get();
        assertFalse(again.pinSwitch.isChecked());
        assertFalse(again.loginPinSwitch.isChecked());
        assertTrue(again.iftPinSwitch.isChecked());
        again.pinSwitch.performClick();
        assertEquals(string(R.string.validate_pin_on), ShadowToast.getTextOfLatestToast());
        // The default here is false, so passing needs the stored true written by the click on the
        // second instance.
        assertTrue(settings.getSharedPreferences("pin_pref", 0).getBoolean("validate_pin", false));
    }

    @Test
    public void commissionInfoShowsTheOperatorsSlabs() throws Exception {
        MyCommission screen = Robolectric.buildActivity(MyCommission.class).setup().get();
        ListView list = screen.listView;
        // Waits until the adapter exists and holds at least one row, because the rows are filled
        // in after setup returns.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = null;
        // Draws every row fresh with a null convert view and keeps the last row whose operator
        // name matches, since the loop never breaks early.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (((TextView) view.findViewById(R.id.operatorName)).getText().toString().equals("SkyTel Prepaid")) {
                row = view;
            }
        }
        assertNotNull(row);
        assertEquals("2.5 %", ((TextView) row.findViewById(R.id.commission)).getText().toString());
        row.findViewById(R.id.info).performClick();
        // Waits until the latest dialog exists and contains the table view, and only then reads
        // it.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.table) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TableLayout table = dialog.findViewById(R.id.table);
        // Only the last two table rows are read, so the two slabs are expected at the bottom and
        // any rows above them go unchecked.
        ViewGroup first = (ViewGroup) table.getChildAt(table.getChildCount() - 2);
        ViewGroup second = (ViewGroup) table.getChildAt(table.getChildCount() - 1);
        assertEquals("10 - 499", ((TextView) first.findViewById(R.id.range)).getText().toString());
        assertEquals("2.5%", ((TextView) first.findViewById(R.id.commission)).getText().toString());
        assertEquals("500 - 5000", ((TextView) second.findViewById(R.id.range)).getText().toString());
        assertEquals("3%", ((TextView) second.findViewById(R.id.commission)).getText().toString());
        // Closing goes through the dialog's own button, after which isShowing must turn false.
        dialog.findViewById(R.id.closeBtn).performClick();
        assertFalse(dialog.isShowing());
    }
}
