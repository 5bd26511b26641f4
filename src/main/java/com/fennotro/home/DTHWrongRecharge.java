/*
 * Lets the user report a DTH recharge made to a wrong number. onCreate loads the operators for
 * service 4 into a selectable grid. onSubmitClick validates the form and posts the operator, both
 * numbers and a description. Both requests share onResponse, which tells them apart by
 * requestState, set just before each request is sent. An intent carrying both operator_id and
 * number preselects that operator and locks the number field.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.OperatorInfo;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

import app.ui.OperatorListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTHWrongRecharge extends ActivityBase implements ResponseListener {

    /**
     * Names which reply onResponse is waiting for: 0 before any request, 1 for the operator list
     * and 2 for the submission. The Integer values are compared with compareTo, so equal values
     * match even when they are different objects.
     */
    public Integer requestState = 0;
    public final Integer operatorsRequestState = 1, submitRequestState = 2;
    public EditText numberInput, correctNumberInput, descriptionInput;
    public GridView operatorGridView;
    public Button submitButton;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_wrong_recharge);

        getSupportActionBar().setTitle(R.string.wrong_service_recharge);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        operatorGridView = findViewById(R.id.operatorGridView);
        numberInput = findViewById(R.id.numberInput);
        correctNumberInput = findViewById(R.id.correctNumberInput);
        descriptionInput = findViewById(R.id.descriptionInput);
        submitButton = findViewById(R.id.submitButton);

        // Set before sending so the reply is parsed as the operator list.
        requestState = operatorsRequestState;
        HashMap<String, String> params = new HashMap<>();
        // The service id 4 is sent as an encoded string.
        params.put("service_id", AppUtils.encode(Integer.valueOf(4).toString()));
        new ApiRequest(
                DTHWrongRecharge.this,
                DTHWrongRecharge.this,
                ApiUrls.OPERATORS,
                params,
                DTHWrongRecharge.this,
                true
        ).send();

        ViewUtils.addClickEffect(submitButton);
    }

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        if (!isNetworkError) {
            if (requestState.compareTo(operatorsRequestState) == 0) {
                // A bare "1" reply is reported as an invalid request, and the grid gets no
                // adapter.
                if (response.equals("1")) {
                    AppUtils.showMessage(DTHWrongRecharge.this, getResources().getString(R.string.invalid_request));
                } else {
                    ArrayList<OperatorInfo> operators = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("operator_id");
                            String name = object.getString("operator_name");
                            String icon = object.getString("icon");
                            OperatorInfo operatorInfo = new OperatorInfo(id, name, icon, null);
                            operators.add(operatorInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = getIntent();
                    String selectedOperatorID = "";
                    // The operator is preselected and the number locked only when both extras are
                    // present. Otherwise selectedOperatorID stays empty.
                    if (intent.hasExtra("operator_id") && intent.hasExtra("number")) {
                        selectedOperatorID = intent.getStringExtra("operator_id");
                        String mobileNo = intent.getStringExtra("number");
                        numberInput.setText(mobileNo);
                        numberInput.setEnabled(false);
                    }

                    OperatorListAdapter adapter = new OperatorListAdapter(
                            DTHWrongRecharge.this,
                            R.layout.operator_list_item,
                            operators
                    );
                    // Starts at -1, meaning nothing is selected. onSubmitClick rejects any
                    // negative index.
                    adapter.selectedIndex = -1;
                    adapter.context = DTHWrongRecharge.this;
                    adapter.itemLayout = R.layout.operator_list_item;
                    adapter.items = operators;
                    adapter.selectedCode = selectedOperatorID;
                    operatorGridView.setAdapter(adapter);
                }
            } else if (requestState.compareTo(submitRequestState) == 0) {
                // On success the screen closes after the message. On a network error none of these
                // branches run.
                if (DateUtils.matches(1, response)) {
                    AppUtils.showMessage(
                            DTHWrongRecharge.this,
                            getResources().getString(R.string.your_request_has_been_submitted)
                    );
                    finish();
                } else if (response.equals("3")) {
                    AppUtils.showMessage(
                            DTHWrongRecharge.this,
                            getResources().getString(R.string.request_already_submited)
                    );
                } else {
                    // Any other reply is shown as a server error, and the form stays open for
                    // another try.
                    AppUtils.showMessage(
                            DTHWrongRecharge.this,
                            getResources().getString(R.string.internal_server_error_msg)
                    );
                }
            }
        }
    }

    /**
     * Runs the checks in a fixed order: operator, incorrect number, correct number, the two
     * numbers differ, description. Only the first failing check is reported and focused, so fixing
     * one field can reveal the next error.
     */
    public void onSubmitClick(View view) {
        boolean isValid;
        int pos = -1;
        OperatorListAdapter adapter = (OperatorListAdapter) operatorGridView.getAdapter();
        // Before the operator list arrives the grid has no adapter, so pos stays -1 and the
        // operator message shows.
        if (adapter != null){
            pos = adapter.selectedIndex;
        }
        if (pos < 0){
            isValid = false;
            AppUtils.showMessage(DTHWrongRecharge.this,
                    getResources().getString(R.string.Please_select_operator));
        } else if (DateUtils.textEquals(
                numberInput,
                ""
        )) {
            isValid = false;
            numberInput.setError(getResources().getString(R.string.please_enter_recharge_number));
            numberInput.requestFocus();
        } else if (DateUtils.textEquals(
                correctNumberInput,
                ""
        )) {
            isValid = false;
            correctNumberInput.setError(getResources().getString(R.string.please_enter_correct_number));
            correctNumberInput.requestFocus();
        } else if (numberInput.getText().toString().trim().equals(
                correctNumberInput.getText().toString().trim()
        )) {
            isValid = false;
            correctNumberInput.setError(getResources().getString(R.string.incorrect_number_and_correct_number_wont_be_same));
            correctNumberInput.requestFocus();
        } else if (DateUtils.textEquals(
                descriptionInput,
                ""
        )) {
            isValid = false;
            descriptionInput.setError(getResources().getString(R.string.please_enter_description));
            descriptionInput.requestFocus();
        } else {
            isValid = true;
        }

        if (isValid) {
            OperatorListAdapter adapter1 = (OperatorListAdapter) operatorGridView.getAdapter();
            // Safe to index here because validation has already required selectedIndex to be zero
            // or more.
            OperatorInfo selectedOperator = (OperatorInfo) adapter1.getItem(adapter1.selectedIndex);

            HashMap<String, String> params = new HashMap<>();
            params.put("operator_id", AppUtils.encode(selectedOperator.id));
            DateUtils.putText(numberInput, params, "incorrect_number");
            DateUtils.putText(correctNumberInput, params, "correct_number");
            DateUtils.putText(descriptionInput, params, "description");

            // Set before sending so the reply is handled as a submission result.
            requestState = submitRequestState;
            new ApiRequest(
                    this,
                    DTHWrongRecharge.this,
                    ApiUrls.DTH_WRONG_RECHARGE,
                    params,
                    this,
                    true
            ).send();
        }
    }
}
