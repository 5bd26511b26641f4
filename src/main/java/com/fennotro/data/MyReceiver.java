package com.fennotro.data;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fennotro.add_money.AddMoney;

/**
 * Told by the system chooser which UPI app the user picked for an AddMoney payment: keeps that
 * app's name and icon for the payment's update and result dialog.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (chosen == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(chosen.getPackageName(), 0);
            AddMoney.selectedUpiAppName = packageManager.getApplicationLabel(info).toString();
            AddMoney.selectedUpiAppIcon = packageManager.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            AddMoney.selectedUpiAppName = chosen.getPackageName();
        }
    }
}
