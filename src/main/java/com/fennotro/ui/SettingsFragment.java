package com.fennotro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.SettingsItem;
import app.ui.listeners.SettingsItemClickListener;

import com.fennotro.R;

/**
 * Settings tab: a general group (help, support, FAQ, policies, rating, app settings; listener mode
 * 0) and a business group (transfers, commission, banks, members, disputes, packages, rewards;
 * mode 1). Each row's title picks what it opens. The rights passed on to FundTransfer and Packages
 * are all granted: no access list reaches the app.
 */
public class SettingsFragment extends Fragment {

    public static final int[] GENERAL_TITLES = {2132017538, 2132018030, 2132017448, 2132017896, 2132018041, 2132017917, 2132017226};
    public static final int[] BUSINESS_TITLES = {2132017204, 2132017722, 2132017244, 2132017203, 2132017643, 2132017388, 2132017368,
            2132017355, 2132017966};

    public boolean isCredit = true, isDebit = true, isCreatePackage = true, isEditPackage = true;

    public LinearLayout generalList, businessList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        generalList = view.findViewById(R.id.generalList);
        businessList = view.findViewById(R.id.businessList);
        addRows(inflater, generalList, GENERAL_TITLES, 0);
        addRows(inflater, businessList, BUSINESS_TITLES, 1);
        return view;
    }

    public void addRows(LayoutInflater inflater, LinearLayout list, int[] titles, int mode) {
        for (int title : titles) {
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
            SettingsItem item = new SettingsItem(getString(title));
            row.setText(item.title);
            row.setOnClickListener(new SettingsItemClickListener(this, item, mode));
            list.addView(row);
        }
    }
}
