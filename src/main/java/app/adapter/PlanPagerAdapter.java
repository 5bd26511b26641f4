/*
 * Builds the plans screen's pages on demand. getCount reports tabCount, and getItem makes a new
 * PlansFragment for the category at that position, handing it a copy of that category's plans.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.PlansFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the mobile plans screen: one PlansFragment per plan category, given the category's plans
 * as its "plansList" argument.
 */
public final class PlanPagerAdapter extends FragmentStatePagerAdapter {
    public final int tabCount;
    public final List<PlanCategory> categories;

    public PlanPagerAdapter(FragmentManager manager, int tabCount, List<PlanCategory> categories) {
        super(manager);
        this.tabCount = tabCount;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        // The plans are copied into an ArrayList so the Bundle gets a Serializable list. tabCount
        // must not exceed the number of categories, or this get fails for the later pages.
        arguments.putSerializable("plansList", new ArrayList<>(categories.get(position).plans));
        PlansFragment fragment = new PlansFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
