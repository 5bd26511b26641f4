/*
 * Lists the OTT plans for one operator, with no search box. onCreate reads the "OperatorID" extra
 * and sends it, passed through AppUtils.encode, as "operator_id" to ApiUrls.OTT_PLANS. onResponse
 * expects a JSON object with a "status" field. Status "1" turns the "data" array into
 * StringRecord5 rows shown through a MultiTypeAdapter, and any other status shows the server's
 * "message".
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.StringRecord5;
import app.adapter.ResponseListener;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectOTTPlan extends ActivityBase implements ResponseListener {
    public ListView listView;
    public RelativeLayout emptyView;

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {
            try {
                JSONObject object = new JSONObject(response);
                // Status is compared as a string, so a numeric 1 is matched too, since getString
                // returns its text form "1".
                if (object.getString("status").equals("1")) {
                    JSONArray jsonArray = object.getJSONArray("data");

                    ArrayList<StringRecord5> plans = new ArrayList<>();
                    // Each plan needs all five keys; one missing key throws and skips the rest of
                    // the loop.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String planID = jsonObject.getString("plan_id");
                        String planCode = jsonObject.getString("planCode");
                        String duration = jsonObject.getString("duration");
                        String durationInDays = jsonObject.getString("duration_in_days");
                        String amount = jsonObject.getString("amount");

                        StringRecord5 plan = new StringRecord5();
                        plan.planId = planID;
                        plan.planCode = planCode;
                        plan.duration = duration;
                        plan.durationInDays = durationInDays;
                        plan.amount = amount;

                        plans.add(plan);
                    }

                    // The adapter and empty view are set only after the whole array has parsed. If
                    // any row fails, nothing is attached and the screen stays as it was.
                    MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, plans);
                    listView.setAdapter(adapter);
                    listView.setEmptyView(emptyView);
                } else {
                    AppUtils.showMessage(this, object.getString("message"));
                }
            } catch (Exception e) {
                // Malformed JSON or a missing "status", "data" or "message" key ends up here, and
                // the user sees no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ott_plan);

        getSupportActionBar().setTitle(R.string.select_plan);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        Intent intent = getIntent();
        // Without an operator id no request is sent, so the list never receives an adapter.
        if (intent.hasExtra("OperatorID")) {
            String operatorID = intent.getStringExtra("OperatorID");

            HashMap<String, String> params = new HashMap<>();
            params.put("operator_id", AppUtils.encode(operatorID));

            ApiRequest task = new ApiRequest(this, this, ApiUrls.OTT_PLANS, params, this, true);
            task.send();
        }
    }
}
