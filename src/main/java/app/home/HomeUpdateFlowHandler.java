/*
 * Update callbacks for the home screen, chosen by type. For type 0, arriving update info is
 * checked for a finished download, and the snackbar is shown if one exists. For other types, a
 * flexible update starts when Play allows one. The dialog click sends the user to the launcher,
 * finishes the activity and ends the process.
 */
package app.home;

import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.fennotro.HomeActivity;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public final class HomeUpdateFlowHandler implements OnSuccessListener, AbstractDialog.OnClickListener {
    public final HomeActivity activity;
    // Selects which behaviour this shared callback instance performs.
    public final int type;

    public HomeUpdateFlowHandler(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 0:
                // 11 is InstallStatus.DOWNLOADED; any other status returns without action.
                if (((AppUpdateInfo) obj).installStatus() == 11) {
                    HomeActivity.showUpdateDownloadedSnackbar(this.activity);
                    return;
                }
                return;
            default:
                HomeActivity homeActivity = this.activity;
                // 2 is UpdateAvailability.UPDATE_AVAILABLE and 0 is AppUpdateType.FLEXIBLE, the
                // background download that lets the user keep using the app.
                if (((AppUpdateInfo) obj).updateAvailability() == 2 && ((AppUpdateInfo) obj).isUpdateTypeAllowed(0)) {
                    try {
                        // The install listener is registered before the flow starts, so it
                        // receives the download's state changes from the beginning; request code 1
                        // routes the flow's result back to the activity.
                        homeActivity.appUpdateManager.registerListener(homeActivity.installListener);
                        homeActivity.appUpdateManager.startUpdateFlowForResult((AppUpdateInfo) obj, 0, homeActivity, 1);
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
        }
    }

    @Override // dev.shreyaspatil.MaterialDialog.AbstractDialog.OnClickListener
    public final void onClick(DialogInterface result, int which) {
        result.dismiss();
        // A MAIN intent with the HOME category opens the device launcher, so the app leaves the
        // foreground before it exits.
        Intent intent2 = new Intent("android.intent.action.MAIN");
        intent2.addCategory("android.intent.category.HOME");
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HomeActivity homeActivity = this.activity;
        homeActivity.startActivity(intent2);
        homeActivity.finish();
        // Ends the whole process after finishing the activity, so no other activity of the app
        // stays in memory.
        System.exit(0);
    }
}
