/*
 * Lets the user pick an operator for a service and submit a customer number, then shows the
 * server's answer in a dialog. onCreate posts the service id to fetch operators, and onResponse
 * builds the grid adapter from that reply. onProceedClick checks the chosen operator and the
 * number, then posts them for a status. Both replies come back through the one onResponse method,
 * which tells them apart only by the shared requestType field, so each request must set that field
 * before it is sent.
 */
package com.fennotro.home;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import adapter.PositionClickListener;
import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.OperatorInfo;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.PlanListAdapter;

import base.ActivityBase;
import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.ApiRequest;

import util.DateUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the ResponseListener to both ApiRequest calls, so every reply lands in
 * onResponse on this instance.
 */
public class HeavyRefresh extends ActivityBase implements ResponseListener {

    public GridView operatorGrid;
    public EditText numberField;
    public Button submitButton;

    public String serviceId = "";

    // request type IDs to identify requests
    public Integer requestType = 0;
    /**
     * These are Integer objects, so onResponse compares them by value with compareTo rather than
     * by reference.
     */
    public final Integer GET_OPERATORS = 1;
    public final Integer GET_RECHARGE_STATUS = 2;

    @Override
    public final void onResponse(String response, boolean goMain) {
        // Only replies with goMain false are handled; a reply with goMain true does nothing here.
        if (!goMain) {
            if (requestType.compareTo(GET_OPERATORS) == 0) { // handle operators response
                // A reply of exactly "1" means no connection; any other reply is parsed as a JSON
                // array of operator objects.
                if (response.equals("1")) { // no internet connection
                    AppUtils.showMessage(this, getResources().getString(R.string.internet_connection_error));
                } else {
                    ArrayList<OperatorInfo> operators = new ArrayList<>();

                    // If an item is malformed, parsing stops there but keeps the operators already
                    // added, so the grid may show a partial list or none.
                    try {
                        JSONArray items = new JSONArray(response);
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject jitem = items.getJSONObject(i);
                            String id = jitem.getString("operator_id");
                            String name = jitem.getString("operator_name");
                            String icon = jitem.getString("icon");
                            operators.add(new OperatorInfo(id, name, icon, null));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // selectedIndex -1 means no operator is chosen, and onProceedClick refuses to
                    // submit until it is non-negative.
                    PlanListAdapter adapter = new PlanListAdapter(this, R.layout.business_list, operators);
                    adapter.selectedIndex = -1;
                    adapter.context = this;
                    adapter.itemLayout = R.layout.business_list;
                    adapter.items = operators;
                    operatorGrid.setAdapter(adapter);
                }
            } else if (requestType.compareTo(GET_RECHARGE_STATUS) == 0) { // handle status response
                // Any exception in this branch, such as a missing key or no selected operator, is
                // printed and no dialog is shown.
                try {
                    JSONObject jresponse = new JSONObject(response);

                    String status = jresponse.getString("status");

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    View statusView = LayoutInflater.from(this).inflate(R.layout.success_response, null);
                    ImageView operatorIcon = statusView.findViewById(R.id.operatorIcon);
                    TextView operatorName = statusView.findViewById(R.id.operatorName);
                    TextView customerNumber = statusView.findViewById(R.id.customerNumber);
                    ImageView statusIcon = statusView.findViewById(R.id.statusIcon);
                    Button okay = statusView.findViewById(R.id.okay);
                    LinearLayout container = statusView.findViewById(R.id.container);

                    // Only status "1" counts as success; any other value takes the failure branch,
                    // which reads "message".
                    if (status.equals("1")) { // successful request
                        statusIcon.setImageResource(R.drawable.ic_circle_check);
                        statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.green));

                        // Clearing first means the container shows only the fields of this reply.
                        container.removeAllViews();

                        JSONObject data = jresponse.getJSONObject("data");
                        Iterator<String> keys = data.keys();

                        // Adds one row for each key of "data", in the iterator's order, with every
                        // value read as a string.
                        while(keys.hasNext()) {
                            String key = keys.next();
                            String value = data.getString(key);

                            // Turn underscore-separated keys into capitalized words
                            String[] values;
                            // For example, "txn_id" splits into "txn" and "id" and becomes "Txn
                            // Id", while "amount" becomes "Amount". Each segment must be
                            // non-empty, because substring(0, 1) reads its first character.
                            if(key.contains("_"))
                                values = key.split("_");
                            else
                                values = new String[]{key};
                            StringBuilder resultBuilder = new StringBuilder();
                            for (String str : values) {
                                if (resultBuilder.length() > 0) {
                                    resultBuilder.append(" ");
                                }
                                resultBuilder.append(str.substring(0, 1).toUpperCase()).append(str.substring(1));
                            }
                            key = resultBuilder.toString();

                            LayoutInflater inflater = LayoutInflater.from(this);
                            View customFieldView;
                            // A value longer than 50 characters gets the full-width row layout;
                            // one of 50 or fewer gets the normal block.
                            if(value.length() > 50) {
                                customFieldView = inflater.inflate(R.layout.custom_field_full_width_block, null);
                            } else {
                                customFieldView = inflater.inflate(R.layout.custom_field_block, null);
                            }

                            TextView key_view = customFieldView.findViewById(R.id.key);
                            TextView value_view = customFieldView.findViewById(R.id.value);
                            key_view.setText(key);
                            value_view.setText(value);

                            container.addView(customFieldView);
                        }
                    } else { // failed request
                        statusIcon.setImageResource(R.drawable.ic_circle_cross);
                        statusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.holo_red_dark));

                        String message = jresponse.getString("message");

                        LayoutInflater inflater = LayoutInflater.from(this);
                        View customFieldView;
                        // The same 50-character rule as the success rows picks the layout of the
                        // single Message row.
                        if(message.length() > 50) {
                            customFieldView = inflater.inflate(R.layout.custom_field_full_width_block, null);
                        } else {
                            customFieldView = inflater.inflate(R.layout.custom_field_block, null);
                        }

                        TextView key_view = customFieldView.findViewById(R.id.key);
                        TextView value_view = customFieldView.findViewById(R.id.value);
                        key_view.setText("Message");
                        value_view.setText(message);

                        container.addView(customFieldView);
                    }

                    // The number is read from the field when the reply arrives and trimmed, not
                    // saved at submit time.
                    customerNumber.setText(numberField.getText().toString().trim());

                    PlanListAdapter adapter = (PlanListAdapter) operatorGrid.getAdapter();
                    // This relies on selectedIndex still pointing at the operator that was chosen
                    // when the request was sent.
                    OperatorInfo operator = (OperatorInfo) adapter.getItem(adapter.selectedIndex);

                    operatorName.setText(operator.name);
                    AppUtils.loadImage(this, operatorIcon, ApiUrls.ICON_BASE_URL + operator.icon);

                    builder.setView(statusView);
                    // The dialog can't be cancelled, so the back key and taps outside it don't
                    // close it; the okay button is the only way out.
                    builder.setCancelable(false);
                    Dialog dialog = builder.create();
                    dialog.show();

                    // The okay button's listener is given the dialog and this reply's status
                    // string.
                    okay.setOnClickListener(new PositionClickListener(this, dialog, status, 1));
                    ViewUtils.addClickEffect(okay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // handle action bar up navigation
    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts like the back button, and the result from super is returned to the
        // framework.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    // submit button click
    public void onProceedClick(View v) {
        PlanListAdapter adapter = (PlanListAdapter) operatorGrid.getAdapter();
        // Until the operator reply arrives the grid has no adapter, so -1 is used and the
        // select-operator message is shown.
        int selectedIndex = adapter != null ? adapter.selectedIndex : -1;

        boolean allOkay = true;

        /* all input fields validations */
        if (selectedIndex < 0) {
            allOkay = false;
            AppUtils.showMessage(this, getResources().getString(R.string.select_operator));
        } else if (DateUtils.textEquals(numberField, "")) {
            allOkay = false;
            numberField.setError(getResources().getString(R.string.enter_customer_number));
            numberField.requestFocus();
        }

        if (allOkay) {
            PlanListAdapter adapter1 = (PlanListAdapter) operatorGrid.getAdapter();
            OperatorInfo selectedOperator = (OperatorInfo) adapter1.getItem(adapter1.selectedIndex); // fetch the selected operator from the list

            // request data to fetch the status
            HashMap<String, String> dataToSend = new HashMap<>();
            // Only the operator id goes through AppUtils.encode here; DateUtils.putText puts the
            // number under "number".
            dataToSend.put("operator_id", AppUtils.encode(selectedOperator.id));
            DateUtils.putText(numberField, dataToSend, "number");

            // Set before sending so that onResponse sends the reply to the status-dialog branch.
            requestType = GET_RECHARGE_STATUS;
            new ApiRequest(this, this, ApiUrls.HEAVY_REFRESH_URL, dataToSend, this, true).send(); // post request of the status
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heavy_refresh);

        // toolbar and action bar settings
        getSupportActionBar().setTitle(R.string.heavy_refresh);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        operatorGrid = findViewById(R.id.operator_grid);
        numberField = findViewById(R.id.enterNumber); // customer number input field
        submitButton = findViewById(R.id.proceedButton); // submit button (form)

        // service whose operators are listed
        Intent intent = getIntent();
        // Without this extra, serviceId stays the empty string and is still sent.
        if (intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }

        // Must be set before the request is sent so that the reply is parsed as the operator list.
        requestType = GET_OPERATORS; // set the request type to fetch operators
        HashMap<String, String> dataToSend = new HashMap<>();
        dataToSend.put("service_id", AppUtils.encode(serviceId));
        new ApiRequest(this, this, ApiUrls.OPERATORS_URL, dataToSend, this, true).send(); // post request of get operators

        ViewUtils.addClickEffect(submitButton);
    }
}
