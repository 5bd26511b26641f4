/*
 * Starts one home-screen destination per click, chosen by actionId: 0 starts AddMoneyMenu1, 1
 * WalletSummary, 2 NewsList, and any other value RTToRTTransfer. Each intent is built from the
 * fragment's required context, which throws if the fragment is detached.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennotro.NewsList;
import com.fennotro.add_money.AddMoneyMenu1;
import com.fennotro.home.RTToRTTransfer;
import com.fennotro.reports.WalletSummary;
import com.fennotro.ui.HomeFragment;

public final class HomeMenuClickListener implements View.OnClickListener {
    public final int actionId;
    public final HomeFragment fragment;

    public HomeMenuClickListener(HomeFragment homeFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                Fragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), (Class<?>) AddMoneyMenu1.class));
                return;
            case 1:
                Fragment fragment2 = this.fragment;
                fragment2.startActivity(new Intent(fragment2.requireContext(), (Class<?>) WalletSummary.class));
                return;
            case 2:
                HomeFragment homeFragment = this.fragment;
                Intent intent = new Intent(homeFragment.requireContext(), (Class<?>) NewsList.class);
                // The fragment's notificationList is read when the click happens, not when the
                // listener is created, and travels as the "NewsList" extra.
                intent.putExtra("NewsList", homeFragment.notificationList);
                homeFragment.startActivity(intent);
                return;
            default:
                Fragment fragment3 = this.fragment;
                fragment3.startActivity(new Intent(fragment3.requireContext(), (Class<?>) RTToRTTransfer.class));
                return;
        }
    }
}
