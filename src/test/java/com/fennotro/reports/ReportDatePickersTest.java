/*
 * Checks that the wallet-type radio buttons on the wallet summary screen reload its list. A
 * recharge is posted first so the credit list has rows. Each click must then install a new
 * adapter: empty for debit, and non-empty again after switching back to credit.
 */
package com.fennotro.reports;

import static testing.Backend.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testing.Backend;

/** The report screens' pickers (the radio listeners of app.ui2): a wallet type reloads. */
@RunWith(RobolectricTestRunner.class)
public class ReportDatePickersTest {

    @Before
    public void signIn() throws Exception {
        Backend.signIn();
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
        // The click starts an asynchronous reload, and a different adapter instance is the sign
        // that new data has arrived. A screen that refreshed its existing adapter in place would
        // make this wait time out.
        Backend.await(() -> screen.earningList.getAdapter() != credit);
        assertEquals(0, screen.earningList.getAdapter().getCount());
        ListAdapter debit = screen.earningList.getAdapter();
        screen.wallet_Cr.performClick();
        Backend.await(() -> screen.earningList.getAdapter() != debit);
        assertTrue(screen.earningList.getAdapter().getCount() > 0);
    }
}
