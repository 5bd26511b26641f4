/*
 * Drives HomeActivity's bottom-navigation tabs under Robolectric against the stub server that
 * Backend starts. Each test builds the activity and waits for the home tab to load. It then
 * switches tabs and checks the shown views, and the Intent each tap starts, against server
 * replies. The tests share static state between them: AppUtils.token from sign-in,
 * HomeActivity.bottomNavigationView, HomeActivity.isVisible and the image_pref preferences.
 * Because of that, signing in must come before any activity is built.
 */
package com.fennotro.ui;

import static testing.Backend.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.adapter.AppUtils;
import app.adapter.ServiceStatus;
import com.fennotro.HomeActivity;
import com.fennotro.R;
import com.fennotro.profile.ReferAndEarn;
import java.math.BigDecimal;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import testing.Backend;

/** The home screen's tabs (home, reports, profile) as HomeActivity's navigation shows them, and the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Runs before every test so that requests, the app's and the tests', carry the catalogue
     * retailer's token again even if an earlier test signed in another account.
     */
    @Before
    public void signIn() throws Exception {
        Backend.signIn();
    }

    private static JSONObject wallet() throws Exception {
        // An empty form is enough for this call; Backend.post decrypts the reply, so the balance
        // here comes straight from the server rather than from the UI.
        return new JSONObject(Backend.post("wallet_balance", ""));
    }

    private static String money(String value) {
        // setScale(2) without a rounding mode pads but never rounds: "150" gives "150.00" and
        // "150.5" gives "150.50", while a value with three decimals would throw
        // ArithmeticException.
        return new BigDecimal(value).setScale(2).toPlainString();
    }

    /** The fragment the navigation host of HomeActivity shows now. */
    private static Fragment shown(HomeActivity home) throws Exception {
        // Idling first runs pending fragment transactions, such as the one setSelectedItemId
        // queues, so the lookup sees the new tab.
        shadowOf(Looper.getMainLooper()).idle();
        // The navigation host's child manager marks its current destination as the primary
        // navigation fragment, which is the tab on screen.
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static HomeFragment homeTab(HomeActivity home) throws Exception {
        HomeFragment tab = (HomeFragment) shown(home);
        // Backend.await gives up after about 10 s without failing, so a tab that never finishes
        // loading shows up as a later failed assertion.
        Backend.await(() -> !tab.reinitializeUI);
        return tab;
    }

    private static Intent next(Fragment tab) {
        // Each call takes the started Intent off Robolectric's queue, so consecutive calls return
        // consecutive launches; null means the tap started nothing.
        Intent next = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void homeTabShowsTheWalletAndServicesAndOpensOne() throws Exception {
        // setup() takes the activity through create, start, resume and visible, which triggers the
        // home tab's first server load.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment tab = homeTab(home);
        assertEquals(money(wallet().getString("balance")), tab.balanceView.getText().toString());
        assertEquals("Hello, Asha", tab.greetingView.getText().toString());
        assertEquals("RT1001", AppUtils.customer.displayId);
        // notices of alert_type 1 run in the ticker; the other kind is the banner
        String ticker = tab.notificationView.getText().toString();
        assertTrue(ticker.startsWith("Welcome! Recharge any mobile"));
        assertTrue(ticker.contains("Pay electricity, water and gas bills"));
        assertTrue(!ticker.contains("banner.png"));
        // enabled services of type 1 fill the main grid, type 2 the second one
        assertEquals(3, tab.mainServicesGrid.getChildCount());
        assertEquals(3, tab.secondaryServicesGrid.getChildCount());
        // the banner notice shows in a dialog once
        Backend.await(() -> !HomeActivity.isVisible);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        assertNotNull(((ImageView) banner.findViewById(R.id.imageView)).getDrawable());
        // Index 2 of the main grid is expected to be the DTH service, in the server's order.
        TextView dth = tab.mainServicesGrid.getChildAt(2).findViewById(R.id.serviceName);
        assertEquals("DTH", dth.getText().toString());

        tab.mainServicesGrid.getChildAt(2).performClick();
        Intent dthScreen = next(tab);
        assertEquals("com.fennotro.home.SelectOperator", dthScreen.getComponent().getClassName());
        // The tapped service travels to the operator screen as a serialized ServiceStatus; "4" is
        // the server's id for DTH.
        assertEquals("4", ((ServiceStatus) dthScreen.getSerializableExtra("ServiceStatus")).serviceId);
        // A different item opens a different screen, so grid taps route by service rather than to
        // one fixed activity.
        tab.mainServicesGrid.getChildAt(0).performClick();
        assertEquals("com.fennotro.home.MobilePrepaid", next(tab).getComponent().getClassName());
    }

    @Test
    public void homeTabCountsTodaysSalesOnResumeAndKeepsTheBannerSwitchedOff() throws Exception {
        // commit() writes synchronously, so the switch is off before HomeActivity reads it on
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("image_pref", 0).edit().putBoolean("show_image", false).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeFragment tab = homeTab(controller.get());
        // The displayed totals are baselines; only the change after one recharge is checked.
        BigDecimal sale = new BigDecimal(tab.saleView.getText().toString());
        BigDecimal commission = new BigDecimal(tab.commissionView.getText().toString());
        String form = "operator_id=" + wire("1") + "&number=" + wire("9811122233") + "&amount=" + wire("10");
        // Status "1" means the server accepted this recharge of 10, which it counts in today's
        // sales.
        assertEquals("1", new JSONObject(Backend.post("recharge_request", form)).getString("status"));
        // Pausing and resuming makes the tab fetch today's totals again without rebuilding the
        // fragment.
        controller.pause().resume();
        Backend.await(() -> !tab.saleView.getText().toString().equals(sale.toPlainString()));
        assertEquals(sale.add(new BigDecimal("10")).toPlainString(), tab.saleView.getText().toString());
        // One recharge of 10 should add 10 to sales and 0.25 to commission, e.g. a sale of 40
        // becoming 50.
        assertEquals(commission.add(new BigDecimal("0.25")).toPlainString(), tab.commissionView.getText().toString());
        assertEquals(money(wallet().getString("balance")), tab.balanceView.getText().toString());
        // With the banner off, no dialog ever appears, so this wait runs its full 10 s before the
        // checks below confirm nothing was shown.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(HomeActivity.isVisible);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportsTabOpensTheTappedReport() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        homeTab(home);
        HomeActivity.bottomNavigationView.setSelectedItemId(R.id.history);
        ReportsFragment tab = (ReportsFragment) shown(home);
        // The adapter offers one row per entry of REPORT_TITLES, no more and no less.
        assertEquals(ReportsFragment.REPORT_TITLES.length, tab.reportList.getAdapter().getCount());
        assertEquals(home.getString(R.string.menu_wallet_summary), tab.reportList.getAdapter().getItem(2));
        // A null view is enough here; position and id 2 select the wallet summary row checked
        // above.
        tab.reportList.performItemClick(null, 2, 2);
        assertEquals("com.fennotro.reports.WalletSummary", next(tab).getComponent().getClassName());
    }

    @Test
    public void profileTabShowsTheRetailerAndOpensItsScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        homeTab(home);
        HomeActivity.bottomNavigationView.setSelectedItemId(R.id.profile);
        ProfileFragment tab = (ProfileFragment) shown(home);
        assertEquals("Asha Verma", tab.headerNameView.getText().toString());
        assertEquals("RT1001", tab.customerIdView.getText().toString());
        // The name fields fill only after a server reply, unlike the header shown just before.
        Backend.await(() -> tab.nameView.getText().length() > 0);
        assertEquals("Asha Verma", tab.nameView.getText().toString());
        assertEquals(Backend.MOBILE, tab.mobileDisplayView.getText().toString());
        // the home details turned Refer & Earn on
        assertEquals(View.VISIBLE, tab.referEarnCard.getVisibility());

        tab.menuCardSix.performClick();
        assertEquals("com.fennotro.profile.Profile", next(tab).getComponent().getClassName());
        tab.menuCardOne.performClick();
        assertEquals("com.fennotro.profile.ChangePassword", next(tab).getComponent().getClassName());
        tab.menuCardTwo.performClick();
        assertEquals("com.fennotro.profile.ChangePIN", next(tab).getComponent().getClassName());
        tab.referEarnCard.performClick();
        Intent refer = next(tab);
        assertEquals("com.fennotro.profile.ReferAndEarn", refer.getComponent().getClassName());
        // The captured Intent is replayed to build the real Refer & Earn screen.
        ReferAndEarn referScreen = Robolectric.buildActivity(ReferAndEarn.class, refer).setup().get();
        assertEquals("RT1001", referScreen.referCodeView.getText().toString());
        referScreen.shareButton.performClick();
        // The share goes through a chooser, whose EXTRA_INTENT holds the actual text share.
        Intent share = shadowOf(referScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("RT1001"));
    }

    @Test
    public void settingsTabOpensHelpAndTransfersWithTheirRights() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        homeTab(home);
        // the fifth item, after the banking item that index 2 keeps
        assertEquals(R.id.settings, HomeActivity.bottomNavigationView.getMenu().getItem(4).getItemId());
        HomeActivity.bottomNavigationView.setSelectedItemId(R.id.settings);
        SettingsFragment tab = (SettingsFragment) shown(home);
        tab.generalList.getChildAt(0).performClick();
        assertEquals("com.fennotro.settings.Help", next(tab).getComponent().getClassName());
        tab.businessList.getChildAt(0).performClick();
        Intent transfer = next(tab);
        assertEquals("com.fennotro.settings.FundTransfer", transfer.getComponent().getClassName());
        // Both transfer rights must arrive as true extras; the false defaults would make a missing
        // extra fail.
        assertTrue(transfer.getBooleanExtra("is_credit", false));
        assertTrue(transfer.getBooleanExtra("is_debit", false));
    }
}
