/*
 * Lists recharge plans for the mobile number and operator passed in the intent. onCreate sends a
 * single plans request when both extras are present. onResponse turns the "records" array into
 * PlanItem rows for a MultiTypeAdapter. An empty view covers the cases where no list arrives or
 * the list has no rows.
 */
package com.fennotro.home;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ApiUrls;
import app.adapter.MultiTypeAdapter;
import app.adapter.PlanItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansActivity extends ActivityBase implements ResponseListener {

    public ListView plansList;
    public String operatorId, mobileNumber;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);

        getSupportActionBar().setTitle(R.string.plans);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        plansList = findViewById(R.id.plansList);
        // The empty view is added to the content with the list's layout params so that it fills
        // the same area. ListView shows it whenever there is no adapter or the adapter is empty.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        addContentView(emptyView, plansList.getLayoutParams());
        plansList.setEmptyView(emptyView);

        Intent intent = getIntent();
        // Both extras are needed. Without them no request is sent and only the empty view appears.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OperatorID")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            operatorId = intent.getStringExtra("OperatorID");

            HashMap<String, String> request = new HashMap<>();
            request.put("number", AppUtils.encode(mobileNumber));
            request.put("operator", AppUtils.encode(operatorId));

            new ApiRequest(this, this, ApiUrls.PLANS, request, this, true).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isFailureOccurred) {
        // Failures are ignored and the empty view stays on screen.
        if (!isFailureOccurred) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // This local list shares its name with the ListView field, which is why the field
                // is reached through this below.
                ArrayList plansList = new ArrayList<PlanItem>();

                // A missing "records" array throws, so no adapter is set and the empty view
                // remains.
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String desc = obj.getString("desc");

                    // JSON null comes back from getString as the text "null", so such entries are
                    // skipped.
                    if (!desc.equals("null")) {
                        String rs = obj.getString("rs");
                        if (obj.has("commission")) {
                            // For example, desc "1GB/day" with commission "2.5" becomes
                            // "1GB/day\nCommission: 2.5".
                            desc += "\nCommission: " + obj.getString("commission");
                        }

                        PlanItem planItem = new PlanItem();
                        planItem.description = desc;
                        planItem.price = rs;
                        plansList.add(planItem);
                    }
                }

                MultiTypeAdapter actionsAdapter = new MultiTypeAdapter(this, this, plansList);
                this.plansList.setAdapter(actionsAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
