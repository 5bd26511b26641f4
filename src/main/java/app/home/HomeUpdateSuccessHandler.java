/*
 * Home-screen callbacks. As an update-info listener, it restarts an immediate update that is
 * already in progress, for any type. As a dialog listener, type 1 dismisses the dialog and
 * requests the notification permission. Any other type dismisses the dialog and opens the app's
 * listing in the store.
 */
package app.home;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.fennotro.HomeActivity;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import androidx.core.app.ActivityCompat;

public final class HomeUpdateSuccessHandler implements OnSuccessListener, AbstractDialog.OnClickListener {
    public final HomeActivity activity;
    // Selects which behaviour this shared callback instance performs.
    public final int type;

    public HomeUpdateSuccessHandler(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // 3 is UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, an immediate update left
        // unfinished, so the flow is started again as type 1 (IMMEDIATE) with request code 2.
        if (((AppUpdateInfo) obj).updateAvailability() == 3) {
            try {
                this.activity.appUpdateManager.startUpdateFlowForResult((AppUpdateInfo) obj, 1, this.activity, 2);
                return;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override // dev.shreyaspatil.MaterialDialog.AbstractDialog.OnClickListener
    public final void onClick(DialogInterface result, int which) {
        switch (this.type) {
            case 1:
                result.dismiss();
                // The user's answer arrives through the activity's onRequestPermissionsResult
                // under request code 999; POST_NOTIFICATIONS is a runtime permission only from
                // Android 13.
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 999);
                return;
            default:
                result.dismiss();
                try {
                    // The market: scheme needs an installed store app; without one startActivity
                    // throws ActivityNotFoundException, which is caught and printed here.
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=in.rtpaywallet")));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
