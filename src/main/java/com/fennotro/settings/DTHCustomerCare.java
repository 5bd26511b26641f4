/*
 * Fetches DTH operators' customer care numbers from ApiUrls.DTH_CUSTOMER_CARE behind a shimmer
 * placeholder and shows them in a list. onResponse turns each JSON element into a map of operator
 * id, name, care number and image. It then hands the maps to MultiModeListAdapter and registers
 * emptyView for when nothing was parsed.
 */
package com.fennotro.settings;

import app.adapter.ApiUrls;
import app.adapter.ResponseListener;

import app.ui2.MultiModeListAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTHCustomerCare extends ActivityBase implements ResponseListener {

    public ListView operatorList;
    public ShimmerFrameLayout loadingShimmer;
    public RelativeLayout emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_t_h_customer_care);

        getSupportActionBar().setTitle(R.string.dth_customer_care_number);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        operatorList = findViewById(R.id.operatorList);
        loadingShimmer = findViewById(R.id.loadingShimmer);
        emptyView = findViewById(R.id.emptyView);

        operatorList.setVisibility(View.GONE);
        loadingShimmer.setVisibility(View.VISIBLE);

        new ApiRequest(DTHCustomerCare.this, DTHCustomerCare.this, ApiUrls.DTH_CUSTOMER_CARE, new HashMap<>(), DTHCustomerCare.this, Boolean.FALSE).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies keep the shimmer showing and the list hidden.
        if (!isError) {
            operatorList.setVisibility(View.VISIBLE);
            loadingShimmer.setVisibility(View.GONE);

            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
            try {
                JSONArray jsonarray = new JSONArray(response);
                HashMap<String, String> map;
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    String operatorId = jsonobject.getString("operator_id");
                    String operatorName = jsonobject.getString("operator_name");
                    String careNumber = jsonobject.getString("care_number");
                    // Unlike the optional icon in the company bank list, icon is required here; it
                    // is stored under the operator_image key.
                    String icon = jsonobject.getString("icon");

                    map = new HashMap<>();
                    map.put("operator_id", operatorId);
                    map.put("operator_name", operatorName);
                    map.put("care_number", careNumber);
                    map.put("operator_image", icon);

                    arrayList.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set after any parse failure as well; with no maps, setEmptyView makes emptyView
            // appear in place of the list.
            MultiModeListAdapter adapter = new MultiModeListAdapter(DTHCustomerCare.this, DTHCustomerCare.this, arrayList);
            operatorList.setAdapter(adapter);
            operatorList.setEmptyView(emptyView);
        }
    }
}
