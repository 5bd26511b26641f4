/*
 * Plays two roles for the home screen. As the success listener of an update-info lookup, it starts
 * an immediate update when Play offers one. As a dialog button listener, it dismisses the dialog
 * and closes the activity only when updateEnabled is set.
 */
package app.home;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.fennotro.HomeActivity;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public final class HomeUpdateExitHandler implements OnSuccessListener, AbstractDialog.OnClickListener {
    public final HomeActivity activity;

    public HomeUpdateExitHandler(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
        // 2 is UpdateAvailability.UPDATE_AVAILABLE and 1 is AppUpdateType.IMMEDIATE, so the
        // full-screen flow starts only when an update exists and that type is allowed; request
        // code 2 returns the flow's result to the activity.
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            try {
                HomeActivity homeActivity = this.activity;
                homeActivity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, homeActivity, 2);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // dev.shreyaspatil.MaterialDialog.AbstractDialog.OnClickListener
    public final void onClick(DialogInterface result, int which) {
        result.dismiss();
        HomeActivity homeActivity = this.activity;
        // With updateEnabled false the dialog closes and the user stays on the home screen.
        if (homeActivity.updateEnabled) {
            homeActivity.finish();
        }
    }
}
