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
    public static final int[] REPORT_TITLES = {2132018059, 2132018066, 2132018118, 2132017924, 2132018054, 2132017724, 2132017323,
            2132017796, 2132017913, 2132017560, 2132017358, 2132017466, 2132017640, 2132017644, 2132017645, 2132017642,
            2132017646, 2132017723, 2132017401};

    public ListView reportList;
    public ArrayList<String> titles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);
        reportList = view.findViewById(R.id.reportList);
        titles = new ArrayList<>();
        for (int title : REPORT_TITLES) {
            titles.add(getString(title));
        }
        reportList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        reportList.setOnItemClickListener(new ReportItemClickListener(0, this, titles));
        return view;
    }
}
