/*
 * Lists per-operator sales for one report period. onCreate reads the ReportType extra, picks a
 * matching title and posts the type as report_type to the sales endpoint. onResponse turns the
 * returned JSON array into rows for the list. Each row is a map of operator_name, icon and amount,
 * drawn by EarningAdapter with the row_todays_sale layout, and emptyStateView takes the list's
 * place when there are no rows.
 */
package com.fennotro.reports;

import app.adapter.AppUtils;
import app.adapter.EarningAdapter;
import app.adapter.ResponseListener;
import app.adapter.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodaysSale extends ActivityBase implements ResponseListener {
    public ListView reportListView;
    public RelativeLayout emptyStateView;
    public TextView reportTitleText;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_todays_sale);
        getSupportActionBar().setTitle((int) R.string.title_todays_sale);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.reportListView = (ListView) findViewById(R.id.reportListView);
        this.emptyStateView = (RelativeLayout) findViewById(R.id.emptyStateView);
        this.reportTitleText = (TextView) findViewById(R.id.reportTitleText);
        HashMap<String, String> params = new HashMap<>();
        Intent intent = getIntent();
        // Without the extra the request goes out with no parameters, the title stays
        // title_todays_sale and reportTitleText keeps its layout text.
        if (intent.hasExtra("ReportType")) {
            int reportType = intent.getIntExtra("ReportType", 0);
            this.reportTitleText.setText((int) R.string.title_list);
            // Values outside 1 to 4, including the 0 default from getIntExtra, keep the
            // title_todays_sale title but are still sent as report_type.
            if (reportType == 1) {
                getSupportActionBar().setTitle((int) R.string.title_todays);
            } else if (reportType == 2) {
                getSupportActionBar().setTitle((int) R.string.title_yesterdays_sale);
            } else if (reportType == 3) {
                getSupportActionBar().setTitle((int) R.string.title_this_month_sale);
            } else if (reportType == 4) {
                getSupportActionBar().setTitle((int) R.string.title_last_month_sale);
            }
            params.put("report_type", AppUtils.encode(String.valueOf(reportType)));
        }
        new ApiRequest(this, this, ApiUrls.todaysSaleUrl, params, (ResponseListener) this, true).send();
    }

    @Override
    public final void onResponse(String response, boolean error) {
        // On error the method returns without setting an adapter or an empty view.
        if (!error) {
            ArrayList<HashMap<String, String>> reportList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(response);
                // An element missing any of the three keys throws and ends the loop; rows added
                // before it are kept and still shown.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String operatorName = obj.getString("operator_name");
                    String icon = obj.getString("icon");
                    String amount = obj.getString("amount");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("operator_name", operatorName);
                    map.put("icon", icon);
                    map.put("amount", amount);
                    reportList.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is built even when parsing failed, so a bad response yields an empty
            // list and the empty view.
            EarningAdapter earningAdapter = new EarningAdapter(this, R.layout.row_todays_sale, reportList, 4);
            earningAdapter.context = this;
            earningAdapter.layoutResource = R.layout.row_todays_sale;
            earningAdapter.items = reportList;
            this.reportListView.setAdapter(earningAdapter);
            this.reportListView.setEmptyView(this.emptyStateView);
        }
    }
}
