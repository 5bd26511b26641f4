/*
 * Shows operators for a service in a searchable grid and picks a one-column layout when names are
 * long. onCreate takes the operators either directly from the "OperatorList" extra or, given a
 * "ServiceStatus" extra, requests them from ApiUrls.OPERATORS for that service, optionally
 * filtered by state. onResponse parses the JSON array reply into OperatorInfo objects. Both paths
 * set maxNameLength with measureMaxNameLength before calling showOperators, because showOperators
 * reads that field to choose the layout. When the fetched list holds exactly one operator, it is
 * selected automatically and the screen closes.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.OperatorInfo;
import app.adapter.ResponseListener;
import app.adapter.ServiceStatus;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import app.ui.ActionClickListener2;
import app.ui.QueryListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOperator extends ActivityBase implements ResponseListener {
    /**
     * Null until onCreate receives one of the two supported extras or a reply is parsed.
     */
    public ArrayList<OperatorInfo> operators;
    public GridView gridView;
    public RelativeLayout emptyView;
    public SearchView searchView;
    /**
     * Set only on the fetch path; its serviceId becomes the "service_id" request parameter.
     */
    public ServiceStatus serviceStatus = null;
    /**
     * Longest operator name seen; it must be updated before showOperators runs, since it decides
     * the grid layout.
     */
    public int maxNameLength = 0;
    /**
     * Both flags stay false unless the "isStateView", "StateID" and "changeOperator" extras are
     * all present.
     */
    public Boolean isStateView = false;
    public Boolean changeOperator = false;


    /**
     * Measures the maximum length of names in the operators list
     *
     * @param operators ArrayList of OperatorInfo objects
     * @return Maximum name length found
     */
    public static int measureMaxNameLength(ArrayList<OperatorInfo> operators) {
        // Returns the largest name.length() in the list and 0 for an empty list. For names of 6,
        // 24 and 11 characters it returns 24. An operator whose name is null throws
        // NullPointerException.
        int maxLength = 0;
        for (int i = 0; i < operators.size(); i++) {
            OperatorInfo op = operators.get(i);
            if (op.name.length() > maxLength) {
                maxLength = op.name.length();
            }
        }
        return maxLength;
    }

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {
            // A bare "1" reply is a signal rather than JSON: it shows the incorrect-service
            // message and leaves the grid empty.
            if (response.equals("1")) {
                AppUtils.showMessage(SelectOperator.this, getResources().getString(R.string.incorrect_service));
            } else {
                try {
                    operators = new ArrayList<>();

                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String operatorID = jsonObject.getString("operator_id");
                        String operatorName = jsonObject.getString("operator_name");
                        String icon = jsonObject.getString("icon");

                        // The fourth constructor argument is always null for operators built from
                        // a fetched reply.
                        OperatorInfo operator = new OperatorInfo(operatorID, operatorName, icon, null);
                        operators.add(operator);
                    }

                    // Measure maximum name length
                    maxNameLength = measureMaxNameLength(operators);
                    showOperators(operators);

                    // The adapter was attached by showOperators just above, so getAdapter is
                    // non-null here. With exactly one row, a view for it is built and clicked,
                    // running its click handling, and then the activity finishes. With zero rows
                    // or more than one, the grid stays open.
                    if (gridView.getAdapter().getCount() == 1) {
                        gridView.getAdapter().getView(0, null, null).performClick();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    public final void showOperators(ArrayList<OperatorInfo> operators) {
        int layoutResource;
        // Names longer than 20 characters switch the grid to one column with the single-column
        // item layout; 20 or fewer keeps the grid's column setting and the default item layout.
        if (maxNameLength > 20) {
            // Use single column
            gridView.setNumColumns(1);
            layoutResource = R.layout.grid_items_operator_single_column;
        } else {
            layoutResource = R.layout.grid_items_operator;
        }

        MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, layoutResource, operators);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
    }


    public void onWrongRechargeClick(View view) {
        Intent intent = new Intent(this, DTHWrongRecharge.class);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator);

        // Set up action bar
        getSupportActionBar().setTitle(R.string.select_operator);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Find views
        gridView = findViewById(R.id.gridView);
        emptyView = findViewById(R.id.emptyView);
        searchView = findViewById(R.id.searchView);
        CardView wrongRechargeSection = findViewById(R.id.wrongRechargeSection);
        // The wrong-recharge card is hidden on every path of onCreate, so onWrongRechargeClick can
        // run only if something else makes it visible again.
        wrongRechargeSection.setVisibility(View.GONE);

        // Get intent data
        Intent intent = getIntent();
        // A supplied list takes priority; with it present the ServiceStatus extra is ignored and
        // no request is sent.
        if (intent.hasExtra("OperatorList")) {
            operators = (ArrayList<OperatorInfo>) intent.getSerializableExtra("OperatorList");
            maxNameLength = measureMaxNameLength(operators);
            showOperators(operators);
        } else if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");
            operators = new ArrayList<>();
            // An empty adapter is shown first, so the grid has its empty view while the request is
            // pending.
            showOperators(operators);

            HashMap<String, String> params = new HashMap<>();
            params.put("service_id", AppUtils.encode(serviceStatus.serviceId));

            // The state filter is sent only when all three extras are present and isStateView is
            // true.
            if (intent.hasExtra("isStateView") && intent.hasExtra("StateID") && intent.hasExtra("changeOperator")) {
                isStateView = intent.getBooleanExtra("isStateView", false);
                changeOperator = intent.getBooleanExtra("changeOperator", false);
                if (isStateView) {
                    params.put("state_id", AppUtils.encode(intent.getStringExtra("StateID")));
                }
            }

            ApiRequest task = new ApiRequest(this, this, ApiUrls.OPERATORS, params, this, true);
            task.send();

            if (intent.hasExtra("Number") && intent.hasExtra("Amount")) {
                String number = intent.getStringExtra("Number");
                String amount = intent.getStringExtra("Amount");
            }
        }

        // Search listeners are attached on every path, even when neither extra was supplied and
        // the grid has no adapter.
        searchView.setOnClickListener(new ActionClickListener2(this, 3));
        searchView.setOnQueryTextListener(new QueryListener(this, 3));
    }
}
