/*
 * Drives HomeActivity's in-app update handling with FakeAppUpdateManager, which replaces
 * home.appUpdateManager before each handler runs. info() runs the main looper so the fake's
 * update-info task completes, and then reads its result. The flexible case walks through
 * confirmation, download start and download completion, and only then looks for a RESTART control.
 * The mandatory case checks that the immediate flow is shown while the activity keeps running.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotro.HomeActivity;
import com.fennotro.R;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import testing.Backend;

/** The home screen's in-app updates (flexible: download, then RESTART; mandatory: the immediate flow) and its FAB. */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest {

    /**
     * Depth-first search of the view tree that returns the first TextView whose text equals text
     * exactly, or null if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AppUpdateInfo info(FakeAppUpdateManager manager) {
        shadowOf(Looper.getMainLooper()).idle();
        // getResult() is read only after idle(), which is when the fake's task has completed.
        return manager.getAppUpdateInfo().getResult();
    }

    @Test
    public void flexibleUpdateOffersRestartOnceDownloadedAndMandatoryOneRunsImmediately() throws Exception {
        Backend.signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("IsNotification", false)).setup().get();
        // fab is a static field on HomeActivity, so this tap goes to the view of whichever home
        // screen was set up last.
        HomeActivity.fab.performClick();
        assertEquals(home.getString(R.string.phone_number_already_used), ShadowToast.getTextOfLatestToast());

        FakeAppUpdateManager flexible = new FakeAppUpdateManager(home);
        flexible.setUpdateAvailable(100, AppUpdateType.FLEXIBLE);
        home.appUpdateManager = flexible;
        new HomeUpdateFlowHandler(home, 2).onSuccess(info(flexible));
        assertTrue(flexible.isConfirmationDialogVisible());
        flexible.userAcceptsUpdate();
        flexible.downloadStarts();
        // RESTART must not appear while the download is only running, only once it completes.
        assertEquals(null, withText(home.getWindow().getDecorView(), "RESTART"));
        flexible.downloadCompletes();
        // Runs the looper so the completed download's callback can add the RESTART control before
        // it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        withText(home.getWindow().getDecorView(), "RESTART").performClick();
        assertTrue(flexible.isInstallSplashScreenVisible());

        FakeAppUpdateManager mandatory = new FakeAppUpdateManager(home);
        mandatory.setUpdateAvailable(100, AppUpdateType.IMMEDIATE);
        home.appUpdateManager = mandatory;
        new HomeUpdateExitHandler(home).onSuccess(info(mandatory));
        assertTrue(mandatory.isImmediateFlowVisible());
        // A mandatory update starts the immediate flow without finishing the home screen.
        assertFalse(home.isFinishing());
    }
}
