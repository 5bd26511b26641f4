/*
 * Shows a confirmation screen for a service request built from the launching intent. It shows the
 * operator, a title/value row for each service field, an optional plan row and an optional bill
 * breakdown, and puts the amount in an input that can be edited only when the parameters allow it.
 * Confirming checks the amount, then either waits for EnterPIN or submits at once. buildParams
 * turns the fields, the promocode view and checkToken into an encoded map, and submitService sends
 * it through ApiTask and hands the amount back to the caller.
 */
package com.fennotro.home;

import app.adapter.AppUtils;
import app.adapter.ServiceField;
import app.adapter.ServiceParams;
import app.adapter.ServiceStatus;
import app.adapter.ViewUtils;

import app.misc.ApiTask;
import util.DateUtils;

import app.ui.ServiceConfirmClickListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotro.EnterPIN;
import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ServiceConfirm extends ActivityBase {

    public ImageView operatorImage, helpIcon;
    public TextView titleText, termsLink, promocodeIdText, promocodeText, promocodeDescriptionText;
    public LinearLayout detailsContainer, promoContainer, billContainer, billList;
    public EditText amountInput;
    public Button confirmButton;

    public ServiceStatus serviceStatus;
    /**
     * plan stays null unless the intent has a plan extra. checkToken is overwritten by
     * submitService before every build, so it is "1" after a PIN was accepted and "0" when PIN
     * entry is turned off.
     */
    public String operatorId, operatorName, plan = null, checkToken = "1";
    public ServiceParams serviceParameters;
    /**
     * Holds the parsed bill extra; while it is null, buildParams leaves out bill_details.
     */
    public JSONObject billDetails = null;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_confirm);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        getSupportActionBar().setTitle(R.string.app_name);

        operatorImage = findViewById(R.id.operatorImage);
        titleText = findViewById(R.id.operatorText);
        detailsContainer = findViewById(R.id.detailsContainer);
        amountInput = findViewById(R.id.amountInput);
        termsLink = findViewById(R.id.termsLink);
        promoContainer = findViewById(R.id.promoContainer);
        promocodeIdText = findViewById(R.id.promocodeIdText);
        promocodeText = findViewById(R.id.promocodeText);
        helpIcon = findViewById(R.id.helpIcon);
        promocodeDescriptionText = findViewById(R.id.promocodeDescriptionText);
        confirmButton = findViewById(R.id.confirmButton);
        billContainer = findViewById(R.id.billContainer);
        billList = findViewById(R.id.billList);

        termsLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Both sections start hidden. promoContainer appears only once a promocode result arrives,
        // and billContainer only when the bill extra yields at least one row.
        promoContainer.setVisibility(View.GONE);
        billContainer.setVisibility(View.GONE);

        Intent intent = getIntent();
        // All five extras are needed together. If any is missing, nothing is read from the intent
        // and the views keep their layout defaults, but the click listeners below are still
        // attached.
        if (intent.hasExtra("service_status") && intent.hasExtra("operator_id") &&
                intent.hasExtra("operator_name") && intent.hasExtra("operator_image") &&
                intent.hasExtra("service_parameters")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("service_status");
            operatorId = intent.getStringExtra("operator_id");
            operatorName = intent.getStringExtra("operator_name");
            serviceParameters = (ServiceParams) intent.getSerializableExtra("service_parameters");
            byte[] byteArray = intent.getByteArrayExtra("operator_image");
            if (intent.hasExtra("plan")) plan = intent.getStringExtra("plan");

            getSupportActionBar().setTitle(serviceStatus.name);
            // A missing image extra clears the image instead of being decoded.
            operatorImage.setImageBitmap(byteArray != null ?
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length) : null);
            titleText.setText(operatorName);

            // An exception here, such as a select value without a value entry, stops the loop and
            // skips the plan row, while the rest of onCreate still runs.
            try {
                ArrayList<ServiceField> formFields = serviceParameters.parameters;

                detailsContainer.removeAllViews();
                for (int i = 0; i < formFields.size(); i++) {
                    ServiceField serviceField = formFields.get(i);
                    // The amount field becomes the input's text instead of a row, and buildParams
                    // reads it back from the input, so edits are sent.
                    if (serviceField.backendName.equals("amount")) amountInput.setText(serviceField.value);
                    else {
                        View detailView = LayoutInflater.from(this).inflate(R.layout.service_details, null);
                        TextView titleText = detailView.findViewById(R.id.detailTitle),
                                valueText = detailView.findViewById(R.id.detailValue);
                        titleText.setText(serviceField.paramName);
                        // A select field stores a JSON object. The row shows its value entry,
                        // while buildParams sends its key entry, so {"key":"7","value":"Monthly"}
                        // is shown as Monthly and sent as 7.
                        valueText.setText(
                                serviceField.fieldType.equals("select") ?
                                new JSONObject(serviceField.value).getString("value") : serviceField.value
                        );
                        detailsContainer.addView(detailView);
                    }
                }

                if (plan != null) {
                    View detailView = LayoutInflater.from(this).inflate(R.layout.service_details, null);
                    TextView titleText = detailView.findViewById(R.id.detailTitle),
                            valueText = detailView.findViewById(R.id.detailValue);
                    titleText.setText(R.string.plan_service);
                    valueText.setText(plan);
                    detailsContainer.addView(detailView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each flag counts as set only for the exact string "1"; any other value hides the
            // link or locks the amount.
            if (serviceParameters.hasPromo.equals("1")) termsLink.setVisibility(View.VISIBLE);
            else termsLink.setVisibility(View.GONE);
            if (serviceParameters.amountEditable.equals("1")) amountInput.setEnabled(true);
            else amountInput.setEnabled(false);

            if (intent.hasExtra("bill")) {
                try {
                    billList.removeAllViews();
                    billDetails = new JSONObject(intent.getStringExtra("bill"));
                    Iterator<String> iterator = billDetails.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next(), value = billDetails.getString(key);
                        // Builds the label by splitting the key at underscores, upper-casing each
                        // piece's first letter and joining the pieces with spaces, so due_date
                        // becomes Due Date.
                        String[] keyChunks = key.contains("_") ? key.split("_") : new String[]{key};
                        StringBuilder lable = new StringBuilder();
                        for (String chunk : keyChunks) {
                            if (lable.length() > 0) lable.append(" ");
                            lable.append(chunk.substring(0, 1).toUpperCase()).append(chunk.substring(1));
                        }
                        String billHeader = lable.toString();

                        // Values longer than 50 characters get the large row layout.
                        View detailView = (value.length() > 50 ?
                                LayoutInflater.from(this).inflate(R.layout.order_details_large, null) :
                                LayoutInflater.from(this).inflate(R.layout.order_details, null));
                        TextView titleText = detailView.findViewById(R.id.keyText),
                                valueText = detailView.findViewById(R.id.valueText);
                        titleText.setText(billHeader);
                        valueText.setText(value);
                        billList.addView(detailView);

                        // This runs after the service fields, so a bill entry labelled amount, in
                        // any case, replaces the amount set from the fields.
                        if (billHeader.equalsIgnoreCase("amount")) amountInput.setText(value);
                    }

                    if (billList.getChildCount() > 0) billContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The same listener class serves both views, told apart by index 0 or 1.
        termsLink.setOnClickListener(new ServiceConfirmClickListener(this, 0));

        helpIcon.setOnClickListener(new ServiceConfirmClickListener(this, 1));

        ViewUtils.addClickEffect(confirmButton, termsLink, helpIcon);
    }

    // Builds the request parameters for submitting the recharge
    public final HashMap buildParams() {
        // Every value is passed through AppUtils.encode. promocode_id is whatever promocodeIdText
        // currently shows, trimmed.
        HashMap params = new HashMap();
        try {
            params.put("service_type", AppUtils.encode(serviceStatus.serviceId));
            params.put("operator_id", AppUtils.encode(operatorId));
            params.put("promocode_id", AppUtils.encode(promocodeIdText.getText().toString().trim()));
            params.put("checkToken", AppUtils.encode(checkToken));

            ArrayList<ServiceField> serviceFields = serviceParameters.parameters;
            for (int i = 0; i < serviceFields.size(); i++) {
                ServiceField serviceField = serviceFields.get(i);
                // Values are chosen by field. The amount comes from the trimmed input, a select
                // sends its JSON key entry, and a date goes through DateUtils.reformatDate with
                // the field's data and value. Any other type sends its stored value as is. A field
                // whose name matches one of the fixed keys overwrites that entry.
                String key = serviceField.backendName, type = serviceField.fieldType,
                        value = key.equals("amount") ? amountInput.getText().toString().trim() :
                                type.equals("select") ?
                                        new JSONObject(serviceField.value).getString("key") : type.equals("date") ?
                                        DateUtils.reformatDate(serviceField.data, serviceField.value) : serviceField.value;
                params.put(key, AppUtils.encode(value));
            }

            if (billDetails != null) {
                params.put("bill_details", AppUtils.encode(billDetails.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown unchecked, so no partial map is returned. submitService
            // catches it and then neither sends the request nor finishes.
            throw new RuntimeException(e);
        }
        return params;
    }

    /**
     * Stores the token first, because buildParams reads it. The result (Response "2" plus the
     * trimmed amount) is set and the activity finishes right after start() returns.
     */
    public final void submitService(String checkToken) {
        this.checkToken = checkToken;
        try {
            HashMap params = buildParams();

            ApiTask apiTask = new ApiTask(this, params);
            apiTask.start();

            // The result is aimed at Service and carries the amount as trimmed text, not the
            // parsed number.
            Intent intent = new Intent(this, Service.class);
            intent.putExtra("Response", Integer.valueOf(2).toString());
            intent.putExtra("Amount", amountInput.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // When building or starting fails, the activity stays open with no result set.
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9874 is the request code onConfirmClick gives EnterPIN. Submission happens only when
        // that screen returns OK with a true Status extra.
        if (requestCode == 9874) {
            if (resultCode == RESULT_OK && data != null) {
                boolean validPIN = data.getBooleanExtra("Status", false);
                if (validPIN) {
                    submitService("1");
                }
            }
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK && data != null) {
                String promocodeId = data.getStringExtra("promocode_id"),
                        promocode = data.getStringExtra("promocode"),
                        promocodeDescription = data.getStringExtra("description");
                promocodeIdText.setText(promocodeId);
                promocodeText.setText(promocode);
                promocodeDescriptionText.setText(promocodeDescription);

                promoContainer.setVisibility(View.VISIBLE);
                // The terms link is hidden once a promocode is applied, regardless of
                // hasPromo.
                termsLink.setVisibility(View.GONE);
            }
        }
    }

    public void onConfirmClick(View view) {
        // Empty or unparseable text counts as 0, so "", "abc", "0" and "-5" all show the error,
        // while "10.50" goes on.
        Double amount = 0.00;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = 0.00;
        }
        if (amount.compareTo(0.00) <= 0) {
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("pin_pref", MODE_PRIVATE);
            // A missing validate_pin key means a PIN is required; a stored value is used as is.
            boolean validatePin = sharedPreferences.contains("validate_pin") ?
                    sharedPreferences.getBoolean("validate_pin", false) : true;
            if (validatePin) {
                Intent intent = new Intent(this, EnterPIN.class);
                intent.putExtra("isRecharge", true);
                // Without PIN entry, the service is submitted at once with token "0".
                startActivityForResult(intent, 9874);
            } else submitService("0");
        }
    }
}
