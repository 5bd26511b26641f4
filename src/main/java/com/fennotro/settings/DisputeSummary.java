/*
 * Shows the disputes the user has raised, fetched from the server, with the DMT variant chosen by
 * an intent extra. onCreate shows a shimmer placeholder and calls loadDisputes. The reply arrives
 * in onResponse, which parses each dispute into a DetailRecord and hands the list to
 * MultiTypeAdapter. A RESULT_OK for request code 1234 triggers a fresh load, this time with a
 * progress dialog because the list is already on screen.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import app.ui.ActionClickListener2;

import app.ui.settings.DetailRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import base.ActivityBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisputeSummary extends ActivityBase implements ResponseListener {

    public ListView listView;
    public FloatingActionButton addButton;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyView;

    public Boolean isDmt = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_summary);
        getSupportActionBar().setTitle(R.string.disputes);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent.hasExtra("isDMT"))
            isDmt = intent.getBooleanExtra("isDMT", false);

        listView = findViewById(R.id.listView);
        addButton = findViewById(R.id.addButton);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyView = findViewById(R.id.emptyView);

        // The shimmer stands in for the list until the first successful reply swaps them; after an
        // error reply the shimmer stays.
        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        loadDisputes(false);

        addButton.setOnClickListener(new ActionClickListener2(this, 15));

        ViewUtils.addClickEffect(addButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void loadDisputes(Boolean isShowProgressDialog) {
        HashMap<String, String> data = new HashMap<>();
        // The DMT flag adds dispute_type "2" so the server returns only that kind of dispute list.
        if (isDmt)
            data.put("dispute_type", AppUtils.encode("2"));

        new ApiRequest(this, this, ApiUrls.disputeList, data, this, isShowProgressDialog).send();
    }

    @Override
    public final void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        if (i == 1234 && i1 == RESULT_OK)
            loadDisputes(true);
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);

            ArrayList<DetailRecord> disputeList = new ArrayList<>();

            try {
                // getString throws JSONException for a missing key, so one incomplete element ends
                // the loop while rows parsed before it are still shown; dispute_id is read here,
                // so it too must be present.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    jsonObject.getString("dispute_id");

                    // Either comment or dispute_message supplies the text, with comment chosen
                    // when both exist.
                    String comVal = jsonObject.has("comment") ? jsonObject.getString("comment") : jsonObject.getString("dispute_message");
                    String bVal = jsonObject.getString("status");

                    String cVal = jsonObject.getString("admin_remark");
                    String disputeDateStr = jsonObject.getString("dispute_date");
                    String disputeDate = "";

                    try {
                        // Converts the 24-hour server time to day/month/year with a 12-hour clock
                        // and AM/PM marker; an unparsable value leaves the date empty but keeps
                        // the row, and both formats follow the device's default locale.
                        SimpleDateFormat oldDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date od = oldDate.parse(disputeDateStr);

                        SimpleDateFormat newDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                        disputeDate = newDate.format(od);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Rows without number are labelled "Tx. ID " plus the txn_id; complaint_no is
                    // optional and defaults to empty.
                    String name = jsonObject.has("number") ? jsonObject.getString("number") : "Tx. ID " + jsonObject.getString("txn_id");
                    String complaintNo = jsonObject.has("complaint_no") ? jsonObject.getString("complaint_no") : "";

                    // DetailRecord fields carry other data than their names: amount holds the
                    // dispute status, status the admin remark, rate the formatted date and code
                    // the complaint number.
                    DetailRecord record = new DetailRecord();
                    record.name = name;
                    record.type = comVal;
                    record.amount = bVal;
                    record.status = cVal;
                    record.rate = disputeDate;
                    record.code = complaintNo;
                    disputeList.add(record);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            MultiTypeAdapter adapter = new MultiTypeAdapter(DisputeSummary.this, this, disputeList);
            listView.setAdapter(adapter);
            // The empty view replaces the list when no row was parsed, including when the reply
            // was not a JSON array.
            listView.setEmptyView(emptyView);
        }
    }
}
