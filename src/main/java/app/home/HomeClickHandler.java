/*
 * Click listener for the home screen whose type picks the action. Type 0 shows the localized
 * "phone number already used" message, and any other type tells the activity's AppUpdateManager to
 * install an update that has already downloaded.
 */
package app.home;

import app.adapter.AppUtils;

import android.view.View;

import com.fennotro.HomeActivity;
import com.fennotro.R;

public final class HomeClickHandler implements View.OnClickListener {
    public final HomeActivity activity;
    // Selects which behaviour this shared listener instance performs.
    public final int type;

    public HomeClickHandler(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                Boolean bool = HomeActivity.isVisible;
                HomeActivity homeActivity = this.activity;
                AppUtils.showMessage(homeActivity, homeActivity.getResources().getString(R.string.phone_number_already_used));
                return;
            default:
                // In Play Core, completeUpdate installs a finished flexible download and restarts
                // the app.
                this.activity.appUpdateManager.completeUpdate();
                return;
        }
    }
}
