package app.ui;

import com.google.android.material.tabs.TabLayout;
import com.fennotro.home.MobilePlansActivity;

/**
 * Turns the page pager of MobilePlansActivity to whichever tab is selected, so tab position and
 * page index must stay in the same order.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final MobilePlansActivity activity;

    public TabSelectionListener(MobilePlansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        this.activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
