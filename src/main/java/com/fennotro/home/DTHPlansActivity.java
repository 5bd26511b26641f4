/*
 * Fetches the DTH plans of one operator and lists them grouped by plan. onCreate sends the
 * OperatorID extra to the plans endpoint. onResponse parses the reply into OptionGroup entries,
 * one per plan with its name and description, each holding KeyValue price entries, and shows them
 * through MultiTypeAdapter. Without the extra no request is made and only the empty view shows.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import app.adapter.MultiTypeAdapter;
import app.adapter.ResponseListener;

import app.ui.OptionGroup;
import app.ui.KeyValue;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTHPlansActivity extends ActivityBase implements ResponseListener {

    public ListView planListView;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_plans);

        getSupportActionBar().setTitle(R.string.view_plans);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        planListView = (ListView) findViewById(R.id.planListView);

        Intent intent = getIntent();
        if (intent.hasExtra("OperatorID")) {
            String operatorID = intent.getStringExtra("OperatorID");
            HashMap<String, String> params = new HashMap<>();
            // The operator id is encoded by AppUtils before it is sent.
            params.put("operator_id", AppUtils.encode(operatorID));
            new ApiRequest(DTHPlansActivity.this, this, ApiUrls.DTH_PLANS, params, this, true).send();
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View emptyView = layoutInflater.inflate(R.layout.empty_list_layout, null);
        // Reuses the list's layout params so the empty view fills the same space. The ListView
        // shows it while no adapter is set or the adapter is empty.
        addContentView(emptyView, planListView.getLayoutParams());
        planListView.setEmptyView(emptyView);
    }

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        // On a network error nothing is set, so the empty view stays.
        if (!isNetworkError) {
            ArrayList<OptionGroup> planList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                // Only status "1" is parsed. Any other status shows the server's message, and the
                // list is then set empty.
                if (status.equals("1")) {
                    JSONObject object;
                    // The plan object sits under "data" when present, otherwise under "message".
                    if (jsonObject.has("data")) {
                        object = jsonObject.getJSONObject("data");
                    } else {
                        object = jsonObject.getJSONObject("message");
                    }

                    JSONArray jsonArray = object.getJSONArray("Plan");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject planObject = jsonArray.getJSONObject(i);
                        JSONObject rsObject = planObject.getJSONObject("rs");
                        String desc = planObject.getString("desc");
                        String planName = planObject.getString("plan_name");

                        ArrayList<KeyValue> prices = new ArrayList<>();
                        // Split the "rs" object into single key/value pairs, keeping their order
                        String jsonText = rsObject.toString().substring(1, rsObject.toString().length() - 1);
                        String[] datas = jsonText.split(",");
                        for (int j = 0; j < datas.length; j++) {
                            String data = datas[j];
                            data = "{" + data + "}";

                            JSONObject jsonObject1 = new JSONObject(data);
                            Iterator<String> keys = jsonObject1.keys();
                            // Each rebuilt piece has one key, which is taken as the price label.
                            String key = keys.next();

                            // The amount is read from the full rs object by that label, not from
                            // the rebuilt piece.
                            String value = rsObject.getString(key);
                            KeyValue keyValue = new KeyValue();
                            // The rs key is stored in value and its amount in key.
                            keyValue.value = key;
                            keyValue.key = value;
                            prices.add(keyValue);
                        }

                        OptionGroup group = new OptionGroup();
                        group.title = planName;
                        group.subtitle = desc;
                        group.options = prices;
                        planList.add(group);
                    }
                } else {
                    String message = jsonObject.getString("message");
                    AppUtils.showMessage(DTHPlansActivity.this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is set on every non-network reply, including an empty list after a
            // non-"1" status.
            MultiTypeAdapter adapter = new MultiTypeAdapter(DTHPlansActivity.this, this, planList);
            planListView.setAdapter(adapter);
        }
    }
}
