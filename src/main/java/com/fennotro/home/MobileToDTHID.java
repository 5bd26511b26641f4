/*
 * Looks up DTH details for an operator chosen from a grid and a 10-digit mobile number, then shows
 * them in a confirmation dialog. onCreate sends the operators request, and its response fills the
 * grid with an adapter that has nothing selected. onProceedClick checks the selection and the
 * number, then sends the DTH info request. Both replies go through onResponse, which relies on
 * requestType being set just before each send. The dialog reads the selected operator from the
 * grid again, so it uses whatever is selected when the reply arrives.
 */
package com.fennotro.home;

import app.adapter.AppUtils;
import app.adapter.OperatorInfo;
import app.adapter.ActionClickListener;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

import app.ui.OperatorSelectClickListener;
import app.ui.OperatorListAdapter2;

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

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import androidx.appcompat.app.AlertDialog;
import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up DTH details for an operator and a 10-digit mobile number. Both API calls answer through
 * onResponse, which tells them apart by requestType.
 */
public class MobileToDTHID extends ActivityBase implements ResponseListener {

    /**
     * Stays "" when the "service_id" extra is absent, and is sent as encoded service_id in the
     * operators request.
     */
    public String serviceId = "";
    public Button btnProceed;
    public GridView gvOperator;
    public EditText etLandLine;

    /**
     * One field serves both requests and holds the code of the last request sent. A reply that
     * arrives after another request was sent is parsed as the newer type.
     */
    public Integer requestType = 0;
    public final Integer operatorsRequest = 1;
    public final Integer billRequest = 2;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onProceedClick(View view) {
        Boolean isVerified;

        OperatorListAdapter2 operatorsAdapter = (OperatorListAdapter2) gvOperator.getAdapter();
        // If no adapter is set yet (operators not loaded, or the server answered "1"), this counts
        // as no selection.
        int selectedPosition = (operatorsAdapter != null) ? operatorsAdapter.selectedPosition : -1;

        if (selectedPosition < 0) {
            AppUtils.showMessage(this, getResources().getString(R.string.please_select_operator));
            isVerified =  false;
        } else {
            // The empty case is checked first so that a blank field gets its own message instead
            // of the invalid-number one.
            if (DateUtils.textEquals(etLandLine, "")) {
                etLandLine.setError(getResources().getString(R.string.please_enter_mobile_number));
                etLandLine.requestFocus();
                isVerified = false;
            } else if (etLandLine.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(etLandLine.getText().toString().trim())) {
                etLandLine.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                etLandLine.requestFocus();
                isVerified = false;
            } else {
                isVerified = true;
            }
        }

        if (isVerified) {
            OperatorListAdapter2 operatorsAdapter1 = (OperatorListAdapter2) gvOperator.getAdapter();
            // selectedPosition is known to be 0 or more here, because the first branch above
            // rejects negative values.
            OperatorInfo operator = (OperatorInfo) operatorsAdapter1.getItem(operatorsAdapter1.selectedPosition);

            HashMap<String, String> billFetchReqData = new HashMap<>();
            billFetchReqData.put("operator_id", AppUtils.encode(operator.id));
            DateUtils.putText(etLandLine, billFetchReqData, "number");

            // Set before sending so that onResponse parses the reply as DTH details rather than as
            // an operator list.
            requestType = billRequest;
            new ApiRequest(this, this, ApiUrls.DTH_INFO, billFetchReqData, this, true).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isFailureOccurred) {
        // On failure nothing is shown and the screen state is left unchanged.
        if (!isFailureOccurred) {

            if (requestType.compareTo(operatorsRequest) == 0) {

                // The literal reply "1" means no operators were found, and the grid keeps any
                // adapter it already had.
                if (response.equals("1")) {
                    AppUtils.showMessage(this, getResources().getString(R.string.no_operator_found));
                } else {
                    ArrayList operatorsList = new ArrayList<OperatorInfo>();
                    try {
                        // If parsing fails partway, the catch lets the operators read so far still
                        // reach the grid, because the adapter is built after the catch.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String operatorId = jsonObject.getString("operator_id");
                            String operatorName = jsonObject.getString("operator_name");
                            String operatorImage = jsonObject.getString("icon");

                            OperatorInfo operatorInfo = new OperatorInfo(operatorId, operatorName, operatorImage, null);
                            operatorsList.add(operatorInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    OperatorListAdapter2 registeredAdapter = new OperatorListAdapter2(this, R.layout.operator_btn_list_red, operatorsList);
                    // Starting at -1 means onProceedClick refuses to continue until the user taps
                    // an operator.
                    registeredAdapter.selectedPosition = -1;
                    registeredAdapter.context = this;
                    registeredAdapter.layoutId = R.layout.operator_btn_list_red;
                    registeredAdapter.items = operatorsList;
                    gvOperator.setAdapter(registeredAdapter);
                }

            } else if (requestType.compareTo(billRequest) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status "1" opens the dialog. Any other status shows the server's
                    // message, and a missing key throws into the catch below.
                    if (jsonObject.getString("status").equals("1")) {
                        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
                        View confirmDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_operator, null, false);

                        ImageView ivPopupOperator = confirmDialogView.findViewById(R.id.ivOperator);
                        TextView tvPopupOperatorTitle = confirmDialogView.findViewById(R.id.tvOperatorName);
                        TextView tvPopupNumber = confirmDialogView.findViewById(R.id.tvPopupNumber);
                        AppCompatButton btnPopupConfirm = confirmDialogView.findViewById(R.id.btnPopupConfirm);
                        AppCompatButton btnPopupCancel = confirmDialogView.findViewById(R.id.btnLandLineProceed);
                        LinearLayout llMembers = confirmDialogView.findViewById(R.id.llBill);

                        OperatorListAdapter2 operatorsAdapter = (OperatorListAdapter2) gvOperator.getAdapter();
                        OperatorInfo operator = (OperatorInfo) operatorsAdapter.getItem(operatorsAdapter.selectedPosition);

                        tvPopupOperatorTitle.setText(operator.name);
                        AppUtils.loadImage(this, ivPopupOperator, ApiUrls.OPERATOR_IMAGE_URL + operator.icon);
                        llMembers.removeAllViews();

                        JSONObject bill = jsonObject.getJSONObject("data");
                        Iterator<String> billKeys = bill.keys();
                        while (billKeys.hasNext()) {
                            String key = billKeys.next();
                            String value = bill.getString(key);

                            // customer_id (in any letter case) fills the tappable number line
                            // instead of becoming a row.
                            if (key.equalsIgnoreCase("customer_id")) {
                                tvPopupNumber.setText(value);
                            } else {
                                String keyWords[];
                                if (key.contains("_")) {
                                    keyWords = key.split("_");
                                } else {
                                    keyWords = new String[]{key};
                                }

                                // snake_case key to a title-cased label
                                StringBuilder finalsb = new StringBuilder();
                                // This turns each underscore-separated part into a capitalised
                                // word. For example, "due_date" becomes "Due Date"; only first
                                // letters change.
                                for(String word : keyWords) {
                                    if(finalsb.length() > 0)
                                        finalsb.append(" ");

                                    finalsb.append(word.substring(0, 1).toUpperCase());
                                    finalsb.append(word.substring(1));
                                }
                                String finalKey = finalsb.toString();

                                View view;
                                // Values over 50 characters use the light row layout. For example,
                                // a 60-character address gets the light layout and "499.00" gets
                                // the regular one.
                                if (value.length() > 50) {
                                    view = LayoutInflater.from(this).inflate(R.layout.item_key_value_pair_light, null, false);
                                } else {
                                    view = LayoutInflater.from(this).inflate(R.layout.item_key_value_pair, null, false);
                                }

                                TextView tvKey = view.findViewById(R.id.tvKey);
                                TextView tvValue = view.findViewById(R.id.tvValue);
                                tvKey.setText(finalKey);
                                tvValue.setText(value);
                                llMembers.addView(view);
                            }
                        }

                        confirmDialog.setView(confirmDialogView);
                        // Because the dialog cannot be cancelled, back presses and outside touches
                        // do not close it.
                        confirmDialog.setCancelable(false);
                        AlertDialog alertDialog = confirmDialog.create();
                        alertDialog.show();

                        // Each of the three listeners receives alertDialog so that it can act on
                        // the open dialog. The number line and the cancel button share one
                        // listener type, told apart by 0 and 1.
                        btnPopupConfirm.setOnClickListener(new ActionClickListener(3, this, alertDialog));
                        tvPopupNumber.setOnClickListener(new OperatorSelectClickListener(this, alertDialog, tvPopupNumber, operator, 0));
                        btnPopupCancel.setOnClickListener(new OperatorSelectClickListener(this, alertDialog, tvPopupNumber, operator, 1));
                        ViewUtils.addClickEffect(btnPopupConfirm, tvPopupNumber, btnPopupCancel);
                    } else {
                        AppUtils.showMessage(this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_to_dth_id);

        getSupportActionBar().setTitle(R.string.dth);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gvOperator = findViewById(R.id.gvOperatorLandLine);
        etLandLine = findViewById(R.id.etLandLine);
        btnProceed = findViewById(R.id.btnLandLineProceed);

        Intent intent = getIntent();
        if(intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }

        // Set before the send so that the reply is parsed as an operator list.
        requestType = operatorsRequest;
        HashMap<String, String> operatorsReqData = new HashMap<>();
        operatorsReqData.put("service_id", AppUtils.encode(serviceId));
        new ApiRequest(this, this, ApiUrls.OPERATORS, operatorsReqData, this, true).send();

        ViewUtils.addClickEffect(btnProceed);
    }

}
