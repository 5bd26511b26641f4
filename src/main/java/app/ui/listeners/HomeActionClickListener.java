/*
 * Click handler for home-screen service entries; it opens the bound ServiceStatus item through
 * HomeFragment.openService.
 */
package app.ui.listeners;

import app.adapter.ServiceStatus;

import android.view.View;

import com.fennotro.ui.HomeFragment;

public final class HomeActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final HomeFragment fragment;
    public final ServiceStatus item;

    public HomeActionClickListener(HomeFragment homeFragment, ServiceStatus menuItem2, int actionType) {
        this.actionType = actionType;
        this.fragment = homeFragment;
        this.item = menuItem2;
    }

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every actionType value, 0 or any other, takes the same path, so changing what a click
        // does means editing both branches.
        switch (this.actionType) {
            case 0:
                HomeFragment.openService(this.fragment, this.item);
                return;
            default:
                HomeFragment.openService(this.fragment, this.item);
                return;
        }
    }
}
