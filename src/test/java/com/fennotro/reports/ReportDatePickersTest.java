package com.fennotro.reports;

import static testing.Backend.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;
import app.adapter.AppUtils;
import com.fennotro.R;
import common.CustomerDetails;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testing.Backend;

/** The report screens' pickers (the date and radio listeners of app.ui2): a picked date fills the tapped field, a wallet type reloads. */
@RunWith(RobolectricTestRunner.class)
public class ReportDatePickersTest {

    @Before
    public void signIn() throws Exception {
        Backend.signIn();
        // the home tab has loaded the retailer (MyEarning shows the name)
        AppUtils.customer = new CustomerDetails();
        AppUtils.customer.firstName = "Asha";
        AppUtils.customer.lastName = "Verma";
    }

    /** Taps the field, picks the day in the picker it opens and gives the field's text. */
    private static String pick(Activity screen, int field, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, 0, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    @Test
    public void eachPickerFillsTheTappedField() throws Exception {
        Class<?>[] screens = {TransactionReport.class, MyEarning.class, TodaysSalesReport.class, WalletSummary.class, WalletTopup.class,
                MemberTransactionHistoryDetails.class};
        int[][] fields = {{R.id.fromDateInput, R.id.toDateInput}, {R.id.fromDateInput, R.id.toDateInput}, {R.id.fromDateInput, R.id.toDateInput},
                {R.id.from_date, R.id.to_date}, {R.id.from_date, R.id.to_date}, {R.id.fromDateField, R.id.toDateField}};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = (Activity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            String name = screens[i].getSimpleName();
            assertEquals(name, "05/01/2025", pick(screen, fields[i][0], 5));
            assertNotEquals(name, "05/01/2025", ((TextView) screen.findViewById(fields[i][1])).getText().toString());
            assertEquals(name, "20/01/2025", pick(screen, fields[i][1], 20));
            assertEquals(name, "05/01/2025", ((TextView) screen.findViewById(fields[i][0])).getText().toString());
        }
    }

    @Test
    public void walletSummaryReloadsWhenTheWalletTypeChanges() throws Exception {
        Backend.post("recharge_request", "operator_id=" + wire("1") + "&number=" + wire("9811122234") + "&amount=" + wire("10"));
        WalletSummary screen = Robolectric.buildActivity(WalletSummary.class).setup().get();
        Backend.await(() -> screen.earningList.getAdapter() != null);
        assertTrue(screen.earningList.getAdapter().getCount() > 0);
        // the debit wallet holds nothing on this server
        ListAdapter credit = screen.earningList.getAdapter();
        screen.wallet_Dr.performClick();
        Backend.await(() -> screen.earningList.getAdapter() != credit);
        assertEquals(0, screen.earningList.getAdapter().getCount());
        ListAdapter debit = screen.earningList.getAdapter();
        screen.wallet_Cr.performClick();
        Backend.await(() -> screen.earningList.getAdapter() != debit);
        assertTrue(screen.earningList.getAdapter().getCount() > 0);
    }
}
