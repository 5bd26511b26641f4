package listener;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.add_money.allapi.AllapiCreateOrder;

/**
 * Written for the app: a button of AllapiCreateOrder's UPI app chooser. Closes the chooser and opens
 * the order's UPI URL in the picked app: 0 BHIM, 1 PhonePe, 2 Paytm, 3 Google Pay.
 */
public class UpiAppClickListener implements View.OnClickListener {

    private static final String[] PACKAGES = {
            "in.org.npci.upiapp", "com.phonepe.app", "net.one97.paytm", "com.google.android.apps.nbu.paisa.user"
    };

    public final AllapiCreateOrder activity;
    public final AlertDialog dialog;
    public final String url;
    public final int app;

    public UpiAppClickListener(AllapiCreateOrder activity, AlertDialog dialog, String url, int app) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AllapiCreateOrder.launchUpiApp(activity, url, PACKAGES[app]);
    }
}
