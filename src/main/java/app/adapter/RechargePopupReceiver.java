package app.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.data.Application;

/**
 * Receiver of the local "RechargePopup" broadcast, registered by the Application only while an
 * activity is resumed (kind 0): it shows the broadcast's "title" and "message" extras in a dialog
 * over that activity.
 */
public final class RechargePopupReceiver extends BroadcastReceiver {
    public final Application application;
    public final int kind;

    public RechargePopupReceiver(Application application, int kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = application.currentActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(intent.getStringExtra("title"))
                .setMessage(intent.getStringExtra("message"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
