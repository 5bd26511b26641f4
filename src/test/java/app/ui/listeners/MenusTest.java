/*
 * Checks where HomeActivity's tabs send the user, under Robolectric, after signing in to Backend
 * before each test. Each test builds HomeActivity and uses shown to drain the main looper and
 * fetch the fragment the nav host currently shows. It then clicks a view of that tab and reads
 * what was started with next, which returns a class name for explicit intents and the data string
 * for implicit ones such as the store link. The log-out test also checks AppUtils.token and the
 * login_pref preferences, then calls the server with the old token to see it refused.
 */
package app.ui.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.adapter.AppUtils;
import com.fennotro.HomeActivity;
import com.fennotro.R;
import com.fennotro.ui.HomeFragment;
import com.fennotro.ui.ProfileFragment;
import dev.shreyaspatil.MaterialDialog.R.id;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testing.Backend;

/** The home tab's action cards and top banner, and the profile tab's log-out and rate entries, as HomeActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Before
    public void signIn() throws Exception {
        Backend.signIn();
    }

    private static Fragment shown(HomeActivity home) throws Exception {
        // Ten rounds of idling and 50 ms sleeps let navigation and tab loads settle before the
        // lookup. The primary navigation fragment of the nav host's child manager is the tab on
        // screen.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String next(Fragment tab) {
        Intent next = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertNotNull(next);
        // An implicit intent has no component, so its data string is returned instead; the rate
        // entry's market link comes back this way.
        return next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    @Test
    public void homeCardsOpenAddMoneyWalletNewsAndTransfer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment tab = (HomeFragment) shown(home);
        // Clicks are made only after the tab has cleared reinitializeUI.
        Backend.await(() -> !tab.reinitializeUI);
        tab.firstActionCard.performClick();
        assertEquals("com.fennotro.add_money.AddMoneyMenu1", next(tab));
        tab.secondActionCard.performClick();
        assertEquals("com.fennotro.reports.WalletSummary", next(tab));
        tab.thirdActionCard.performClick();
        assertEquals("com.fennotro.home.RTToRTTransfer", next(tab));
        tab.notificationView.performClick();
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals("com.fennotro.NewsList", news.getComponent().getClassName());
        // The news screen receives the tab's own notificationList, and assertEquals compares the
        // lists' contents.
        assertEquals(tab.notificationList, news.getSerializableExtra("NewsList"));
    }

    @Test
    public void topBannerShowsItsImageOnceAndCloses() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shown(home);
        // The wait needs the latest dialog to be the one holding the banner's close button, not
        // just any dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close_banner) != null);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        // The image view must hold a decoded bitmap, not merely a drawable.
        assertNotNull(((BitmapDrawable) ((ImageView) banner.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        assertFalse(HomeActivity.isVisible);
        banner.findViewById(R.id.iv_close_banner).performClick();
        assertFalse(banner.isShowing());
    }

    @Test
    public void profileRatesTheAppOrLogsOutOnlyWhenConfirmed() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shown(home);
        // bottomNavigationView is static on HomeActivity. Selecting profile switches the tab, and
        // shown drains the looper again before returning the new fragment.
        HomeActivity.bottomNavigationView.setSelectedItemId(R.id.profile);
        ProfileFragment tab = (ProfileFragment) shown(home);
        tab.menuCardFive.performClick();
        assertEquals("market://details?id=" + home.getPackageName(), next(tab));

        // The token is kept so the test can check that cancelling leaves the same object and that
        // logging out ended it on the server.
        String token = AppUtils.token;
        tab.menuCardFour.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(id.button_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertSame(token, AppUtils.token);
        // Drains every start made so far, and each must lack a component, so the cancelled dialog
        // opened no screen.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the system's permission prompt
        }

        tab.menuCardFour.performClick();
        ShadowDialog.getLatestDialog().findViewById(id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the token and login_pref and opens LoginActivity.
        assertNull(AppUtils.token);
        assertEquals("com.fennotro.LoginActivity", next(tab));
        assertTrue(home.getSharedPreferences("login_pref", 0).getAll().isEmpty());
        // the server ended the session: the old token is refused
        AppUtils.token = token;
        // AppUtils.token is set back to the old value for the wallet_balance calls. The wait
        // covers a logout request that may still be on its way.
        Backend.await(() -> wallet().equals("-11"));
        assertEquals("-11", wallet());
    }

    private static String wallet() {
        try {
            // An IOException yields an empty string, so a failed call makes await try again
            // instead of ending the test.
            return Backend.post("wallet_balance", "");
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
