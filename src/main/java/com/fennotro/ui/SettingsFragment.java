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

    public static final int[] GENERAL_TITLES = {R.string.menu_help, R.string.menu_support, R.string.menu_faq, R.string.menu_privacy_policy, R.string.menu_terms_and_conditions, R.string.menu_rate_us, R.string.menu_app_settings};
    public static final int[] BUSINESS_TITLES = {R.string.menu_fund_transfer, R.string.menu_my_commission, R.string.menu_bank_details, R.string.menu_customer_banks, R.string.menu_member_registration, R.string.menu_dispute_summary, R.string.menu_dth_customer_care,
            R.string.menu_packages, R.string.menu_rewards};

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
