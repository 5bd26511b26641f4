/*
 * Builds the reports list from REPORT_TITLES, resolving each string resource into a title and
 * showing them in a plain list. Taps go to ReportItemClickListener with kind 0, this fragment and
 * the same titles list, so the listener sees the titles in the order shown.
 */
package com.fennotro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.ui.listeners.ReportItemClickListener;

import com.fennotro.R;

import java.util.ArrayList;

/**
 * Reports tab: the list of report titles; a tap opens that report (ReportItemClickListener kind 0
 * matches the title against the same string resources).
 */
public class ReportsFragment extends Fragment {

    /** The report titles, in the order shown. */
    public static final int[] REPORT_TITLES = {R.string.menu_transaction_history, R.string.menu_transaction_report, R.string.menu_wallet_summary, R.string.menu_recharge_report, R.string.menu_todays_sales_report, R.string.menu_my_earning, R.string.menu_commission_report,
            R.string.menu_fund_request_summary, R.string.menu_qr_collection_report, R.string.menu_internal_payment_transfer, R.string.menu_credit_report, R.string.menu_debit_report, R.string.menu_member_credit_debit, R.string.menu_member_report, R.string.menu_member_transaction_history, R.string.menu_member_profit_report,
            R.string.menu_member_wallet_topup, R.string.menu_my_downline, R.string.menu_dth_wrong_recharge};

    public ListView reportList;
    public ArrayList<String> titles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);
        reportList = view.findViewById(R.id.reportList);
        // Rebuilt each time the view is created, so titles are not added twice when the view is
        // recreated.
        titles = new ArrayList<>();
        for (int title : REPORT_TITLES) {
            titles.add(getString(title));
        }
        // simple_list_item_1 shows each title as one line of text.
        reportList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        reportList.setOnItemClickListener(new ReportItemClickListener(0, this, titles));
        return view;
    }
}
