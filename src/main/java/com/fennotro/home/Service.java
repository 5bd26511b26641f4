/*
 * Runs one service's payment screen. It loads the operator list for the service, then loads the
 * chosen operator's field definitions into serviceDetails and builds one form row per field in
 * fieldContainer, in the same order, so row index i always matches parameters index i. Picker
 * screens report back through onActivityResult, which writes their results into those rows by
 * looking up the row through findFieldIndexByName or findFieldIndexByKey. The proceed path copies
 * the row values into serviceDetails and opens ServiceConfirm, whose result can end in a success
 * dialog. When the operator changes, storeFieldValues snapshots the entered values into
 * savedFields before the form is cleared, and populateFields restores them into the rebuilt form.
 */
package com.fennotro.home;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import app.adapter.MultiTypeHolder;
import app.adapter.NamedValueItem;
import app.adapter.OperatorInfo;
import app.adapter.OperatorApiCallback;
import app.adapter.OperatorSelectionCallback;
import app.adapter.PincodeWatcher;
import app.adapter.ActionClickListener;
import adapter.PositionClickListener;
import app.adapter.ResponseListener;
import app.adapter.ServiceField;
import app.adapter.ServiceParams;
import app.adapter.ServiceStatus;
import app.adapter.StringRecord5;
import app.adapter.WalletBalanceCallback;
import app.adapter.ViewUtils;

import app.ui.ServiceClickListener;
import app.ui.ServiceLocationCallback;
import app.ui.DialogClickListener;
import app.ui.ContactsTouchListener;
import app.ui.ImageLoadTask;

import misc.LocationSuccessListener;
import app.misc.ApiTask;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;
import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import event.ScreenCallback;

import androidx.core.app.ActivityCompat;

/**
 * Screen for one service. It loads the operator list, then the chosen operator's field
 * definitions, builds a form from them and hands the entered values to ServiceConfirm. Every
 * request that names this activity as its listener answers through onResponse, which reads
 * the reply according to currentStep. So currentStep must be set before each request is sent.
 */
public class Service extends ActivityBase implements ResponseListener, OperatorApiCallback, WalletBalanceCallback, OperatorSelectionCallback {

    /**
     * Starting value of currentStep; while it holds this value, onResponse matches none of its
     * branches and ignores the reply.
     */
    public static final int NO_STEP = 0;
    /**
     * Holds the OperatorInfo objects from the latest operators reply; AppUtils.findOperatorImage
     * searches it by operator id for the logo passed to ServiceConfirm and shown in the success
     * dialog.
     */
    public ArrayList operators = new ArrayList<>();
    /**
     * Rebuilt as a list of NamedValueItem whenever a packages reply arrives, after the box choice
     * under request code 7777.
     */
    public ArrayList packages = new ArrayList<>();
    /**
     * Shared dispatch key for onResponse. Integer values are compared with compareTo rather than
     * ==, so the comparison never depends on boxed-object identity.
     */
    public Integer currentStep = NO_STEP;
    /**
     * Step codes one to five; each request sets one of these just before sending, and onResponse
     * uses it to decide how to parse the reply.
     */
    public final Integer STEP_OPERATORS = 1;
    public final Integer STEP_SERVICE_DETAILS = 2;
    public final Integer STEP_VALIDATE = 3;
    public final Integer STEP_BILL = 4;
    public final Integer STEP_PACKAGES = 5;
    /**
     * Holds the selected operator id as text; empty or "0" counts as no operator in
     * validateFields, and fetchOperatorInfo sends this text as operator_id.
     */
    public TextView operatorIdView, operatorNameView;
    public RelativeLayout formLayout;
    public AppCompatButton proceedButton;
    public TextView messageView;
    /**
     * Gets exactly one child per ServiceField, added in parameters order; hidden rows stay in it
     * as GONE views so the indices stay aligned.
     */
    public LinearLayout fieldContainer;
    /**
     * Holds the help buttons that populateFields adds, such as plans, R Offer, bill and balance
     * enquiry; it stays GONE while empty.
     */
    public GridLayout optionsGrid;
    /**
     * Shows the plan description returned with an amount. Its text goes to ServiceConfirm as the
     * plan extra only when the operator has plans or R offers.
     */
    public TextView planView;
    public TextView titleView;
    public LinearLayout resultsCard, resultsContainer;
    public TextView operatorRemarkView;
    /**
     * Null until the first operator-details reply; the field lookups, validation and value
     * collection all dereference it, so they must only run after that reply.
     */
    public ServiceParams serviceDetails;
    /**
     * Read from the ServiceStatus intent extra; onCreate uses its serviceId right away, so the
     * screen must be started with that extra.
     */
    public ServiceStatus serviceStatus;
    public FusedLocationProviderClient fusedLocationClient;
    public ServiceLocationCallback locationCallback;
    public Double latitude = 0.0, longitude = 0.0;
    /**
     * Recomputed by every populateFields call; true when any field's backendName is latitude or
     * longitude, which triggers the location permission request.
     */
    public Boolean needsLocation = false;
    /**
     * One shared watcher instance, attached to every field whose operatorCheck is "1". Because it
     * is shared, the restore step can detach it by reference while it sets saved text.
     */
    public final PincodeWatcher textWatcher = new PincodeWatcher(this, 1);
    /**
     * Snapshot of the values entered before a refetch. storeFieldValues replaces it, and
     * populateFields copies entries into the new form when their backendName matches.
     */
    public ArrayList savedFields = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must run first, so the action bar and layout exist before they are used
        // below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // The view lookups must come before the visibility calls below, which use these
        // references.
        operatorIdView = findViewById(R.id.operatorIdView);
        operatorNameView = findViewById(R.id.operatorNameView);
        formLayout = findViewById(R.id.formLayout);
        proceedButton = findViewById(R.id.proceedButton);
        messageView = findViewById(R.id.messageView);
        fieldContainer = findViewById(R.id.fieldContainer);
        optionsGrid = findViewById(R.id.optionsGrid);
        planView = findViewById(R.id.planView);
        titleView = findViewById(R.id.titleView);
        resultsCard = findViewById(R.id.resultsCard);
        resultsContainer = findViewById(R.id.resultsContainer);
        operatorRemarkView = findViewById(R.id.operatorRemarkView);

        AppUtils.applyFont(titleView);

        // Everything that depends on operator data starts hidden; the reply handlers and
        // populateFields reveal each part once it has content.
        optionsGrid.setVisibility(View.GONE);
        formLayout.setVisibility(View.GONE);
        proceedButton.setVisibility(View.GONE);
        planView.setVisibility(View.GONE);
        resultsCard.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");
            getSupportActionBar().setTitle(serviceStatus.name);
        }

        // The step is set before send so the reply is parsed as an operator list.
        currentStep = STEP_OPERATORS;
        HashMap parameters = new HashMap<>();
        // The service id is sent under service_id here and under service_type in the
        // recent-recharges request below.
        parameters.put("service_id", AppUtils.encode(serviceStatus.serviceId));
        new ApiRequest(this, this, ApiUrls.operatorsUrl, parameters, this, true).send();

        // A tap on the operator name is passed to ServiceClickListener.
        operatorNameView.setOnClickListener(new ServiceClickListener(this, 2));
        ViewUtils.addClickEffect(proceedButton);

        HashMap parameters2 = new HashMap<>();
        parameters2.put("service_type", AppUtils.encode(serviceStatus.serviceId));
        // The recent-recharges request is given responseParser rather than this, so its reply does
        // not go through the step dispatch in onResponse.
        MultiTypeHolder responseParser = new MultiTypeHolder(this, this, this, parameters2);
        new ApiRequest(this, this, ApiUrls.recentRechargesUrl, parameters2, responseParser, false).send();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. This activity is passed to ApiTask in three roles, and
        // onWalletBalances writes the reported text into messageView.
        new ApiTask(this, this, this, 1).start();
    }

    @Override
    public void onResponse(String result, boolean fromCache) {
        // Cached replies are dropped whatever the step, so only fresh network results change the
        // screen.
        if (!fromCache) {
            if (currentStep.compareTo(STEP_OPERATORS) == 0) {
                // A bare "1" reply is treated as an error. The operator list is then left as it
                // was, and the prefill check below still runs.
                if (result.equals("1")) {
                    AppUtils.showMessage(this, getResources().getString(R.string.network_error_contact_provider));
                } else {
                    // The list is replaced rather than appended to, so a repeated reply does not
                    // duplicate operators.
                    operators = new ArrayList<>();
                    try {
                        JSONArray operatorsArray = new JSONArray(result);
                        for (int i = 0; i < operatorsArray.length(); i++) {
                            JSONObject operatorDetail = operatorsArray.getJSONObject(i);
                            String operatorId = operatorDetail.getString("operator_id");
                            String operatorName = operatorDetail.getString("operator_name");
                            String operatorIcon = operatorDetail.getString("icon");
                            OperatorInfo operator = new OperatorInfo(operatorId, operatorName, operatorIcon, null);
                            operators.add(operator);
                            // Each operator's icon loads on its own ImageLoadTask, so logos can
                            // arrive after the list is built.
                            new ImageLoadTask(this, 1).execute(operator);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An OperatorID and OperatorName pair in the launch intent selects that operator
                // directly, so the details request goes out right after the list is handled.
                Intent intent = getIntent();
                if (intent.hasExtra("OperatorID") && intent.hasExtra("OperatorName")) {
                    String operatorId = intent.getStringExtra("OperatorID");
                    String operatorName = intent.getStringExtra("OperatorName");
                    operatorIdView.setText(operatorId);
                    operatorNameView.setText(operatorName);
                    fetchOperatorInfo();
                }
            } else if (currentStep.compareTo(STEP_SERVICE_DETAILS) == 0) {
                // Parses the operator-details reply. Any missing required key throws and skips the
                // rest of the branch, which leaves the form that fetchOperatorInfo already cleared
                // empty and hidden.
                try {
                    JSONObject operatorDetail = new JSONObject(result);
                    // These values are read but not kept; getString still throws when the key is
                    // absent, so each call also requires the key to be present.
                    operatorDetail.getString("operator_id");
                    operatorDetail.getString("operator_name");
                    operatorDetail.getString("operator_code");
                    String serviceId = operatorDetail.getString("service_id");
                    operatorDetail.getString("icon");
                    String hasPlan = operatorDetail.getString("has_plan");
                    String hasRoffer = operatorDetail.getString("has_roffer");
                    String hasPromo = operatorDetail.getString("has_promo");
                    String hasBill = operatorDetail.getString("has_bill");
                    operatorDetail.getString("status");
                    String guideline = operatorDetail.getString("parameters");
                    String extraData = operatorDetail.getString("services");
                    String amountEditable = operatorDetail.getString("amount_editable");
                    // Optional keys default to the empty string; the display code also treats the
                    // literal text "null" as absent.
                    String planSheet = operatorDetail.has("plan_sheet") ? operatorDetail.getString("plan_sheet") : "";
                    String operatorRemark = operatorDetail.has("operator_remark") ? operatorDetail.getString("operator_remark") : "";
                    String amountRemark = operatorDetail.has("amount_remark") ? operatorDetail.getString("amount_remark") : "";
                    String numberRemark = operatorDetail.has("number_remark") ? operatorDetail.getString("number_remark") : "";
                    // Read only when present; the value is not stored.
                    if (operatorDetail.has("customer_care")) {
                        operatorDetail.getString("customer_care");
                    }
                    if (operatorDetail.has("charges")) {
                        operatorDetail.getString("charges");
                    }
                    ArrayList guidelinesArray = new ArrayList<>();

                    // The parameters value is a JSON array held inside a string; it is parsed
                    // again, and each element becomes one ServiceField, in array order.
                    JSONArray guidelines = new JSONArray(guideline);
                    for (int i = 0; i < guidelines.length(); i++) {
                        JSONObject guidelinesObject = guidelines.getJSONObject(i);
                        String title = guidelinesObject.getString("paramName");
                        String backendTitle = guidelinesObject.getString("backendName");
                        String type = guidelinesObject.getString("field");
                        String mandatory = guidelinesObject.getString("required");
                        // Optional numeric flags default to "0", which populateFields and
                        // findFieldIndexByKey treat as off; optional text attributes default to
                        // "".
                        String maxLength = "0";
                        if (guidelinesObject.has("maxlength")) {
                            maxLength = guidelinesObject.getString("maxlength");
                        }
                        String numeric = "0";
                        if (guidelinesObject.has("is_number")) {
                            numeric = guidelinesObject.getString("is_number");
                        }
                        String hasKey = "0";
                        if (guidelinesObject.has("extra_parameter")) {
                            hasKey = guidelinesObject.getString("extra_parameter");
                        }
                        String checkMandatory = "0";
                        if (guidelinesObject.has("operator_check")) {
                            checkMandatory = guidelinesObject.getString("operator_check");
                        }
                        String billFetch = "";
                        if (guidelinesObject.has("bill_fetch")) {
                            billFetch = guidelinesObject.getString("bill_fetch");
                        }
                        String billPay = "";
                        if (guidelinesObject.has("bill_pay")) {
                            billPay = guidelinesObject.getString("bill_pay");
                        }
                        String capital = "";
                        if (guidelinesObject.has("capital")) {
                            capital = guidelinesObject.getString("capital");
                        }
                        String data = "";
                        if (guidelinesObject.has("data")) {
                            data = guidelinesObject.getString("data");
                        }
                        ServiceField record = new ServiceField();
                        record.paramName = title;
                        record.backendName = backendTitle;
                        record.fieldType = type;
                        record.required = mandatory;
                        record.maxLength = maxLength;
                        record.isNumber = numeric;
                        record.extraParameter = hasKey;
                        // The value stays null until collectFieldValues or storeFieldValues fills
                        // it from the form.
                        record.value = null;
                        record.operatorCheck = checkMandatory;
                        record.billFetch = billFetch;
                        record.billPay = billPay;
                        record.capital = capital;
                        record.data = data;
                        guidelinesArray.add(record);
                    }

                    ServiceParams record = new ServiceParams();
                    record.serviceId = serviceId;
                    record.hasPlan = hasPlan;
                    record.hasROffer = hasRoffer;
                    record.hasPromo = hasPromo;
                    record.hasBill = hasBill;
                    record.parameters = guidelinesArray;
                    record.services = extraData;
                    record.amountEditable = amountEditable;
                    record.planSheet = planSheet;
                    record.operatorRemark = operatorRemark;
                    record.amountRemark = amountRemark;
                    record.numberRemark = numberRemark;
                    // serviceDetails must be replaced before populateFields runs, because
                    // populateFields and every helper it calls read this field.
                    serviceDetails = record;

                    // Example: has_bill "1" with amount_editable "0" hides proceed, so the user
                    // can only go on through the bill option; has_bill "1" with amount_editable
                    // "1", or has_bill "0", shows it.
                    if (hasBill.equals("1") && serviceDetails.amountEditable.equals("0")) {
                        proceedButton.setVisibility(View.GONE);
                    } else {
                        proceedButton.setVisibility(View.VISIBLE);
                    }

                    // Builds the rows, help buttons, restored values and prefill for the new
                    // details.
                    populateFields();

                    // The remark is shown only when it is neither empty nor the text "null";
                    // fetchOperatorInfo hid this view beforehand.
                    if (!serviceDetails.operatorRemark.equals("") && !serviceDetails.operatorRemark.equals("null")) {
                        operatorRemarkView.setText(serviceDetails.operatorRemark);
                        operatorRemarkView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentStep.compareTo(STEP_VALIDATE) == 0) {
                // Branch for the validate reply. The first two outcomes show a message and reset
                // the field whose extraParameter is "1".
                if (DateUtils.matches(0, result)) {
                    AppUtils.showMessage(this, getResources().getString(R.string.mobile_number_exists_in_family));
                    try {
                        int index = -1;
                        // The index found in parameters is also the child index in fieldContainer,
                        // because rows were added in the same order.
                        index = findFieldIndexByKey("1");
                        if (index > -1) {
                            View view = fieldContainer.getChildAt(index);
                            EditText circleIDEdt = view.findViewById(R.id.input);
                            TextView circleIDTxt = view.findViewById(R.id.circleIDTxt);
                            // Setting the hidden key text to "0" makes validateFields treat a
                            // required select field as unselected again.
                            circleIDTxt.setText("0");
                            circleIDEdt.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.equals("1")) {
                    AppUtils.showMessage(this, getResources().getString(R.string.invalid_mobile_number));
                    try {
                        int index = -1;
                        index = findFieldIndexByKey("1");
                        if (index > -1) {
                            View view = fieldContainer.getChildAt(index);
                            EditText circleIDEdt = view.findViewById(R.id.input);
                            TextView circleIDTxt = view.findViewById(R.id.circleIDTxt);
                            circleIDTxt.setText("0");
                            circleIDEdt.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On success the reply names the operator and circle. Both are written to the
                    // screen, then the form is snapshotted before fetchOperatorInfo clears it.
                    try {
                        JSONObject responseObject = new JSONObject(result);
                        String operatorId = responseObject.getString("operator_id");
                        String operatorName = responseObject.getString("operator_name");
                        String circleID = responseObject.getString("circle_id");
                        String circleName = responseObject.getString("circle_name");
                        operatorIdView.setText(operatorId);
                        operatorNameView.setText(operatorName);
                        try {
                            int index = -1;
                            index = findFieldIndexByKey("1");
                            if (index > -1) {
                                View view = fieldContainer.getChildAt(index);
                                EditText circleIDEdt = view.findViewById(R.id.input);
                                TextView circleIDTxt = view.findViewById(R.id.circleIDTxt);
                                circleIDTxt.setText(circleID);
                                circleIDEdt.setText(circleName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This must come before fetchOperatorInfo, which removes every row;
                        // populateFields later restores these values, including the circle just
                        // set, into the new operator's form.
                        storeFieldValues();
                        fetchOperatorInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            int index = -1;
                            index = findFieldIndexByKey("1");
                            if (index > -1) {
                                View view = fieldContainer.getChildAt(index);
                                EditText circleIDEdt = view.findViewById(R.id.input);
                                TextView circleIDTxt = view.findViewById(R.id.circleIDTxt);
                                circleIDTxt.setText("0");
                                circleIDEdt.setText("");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else if (currentStep.compareTo(STEP_BILL) == 0) {
                // Bill reply: status "1" goes straight to ServiceConfirm with the bill object as a
                // JSON string; any other status shows the server's message.
                try {
                    JSONObject responseObject = new JSONObject(result);
                    String status = responseObject.getString("status");
                    if (status.equals("1")) {
                        JSONObject bill = responseObject.getJSONObject("bill");
                        Intent intent = new Intent(Service.this, ServiceConfirm.class);
                        intent.putExtra("service_status", serviceStatus);
                        intent.putExtra("operator_id", operatorIdView.getText().toString().trim());
                        intent.putExtra("operator_name", operatorNameView.getText().toString().trim());
                        // The logo is found by operator id in the operators list and converted by
                        // AppUtils.toImageParam.
                        intent.putExtra("operator_image", AppUtils.toImageParam(AppUtils.findOperatorImage(operatorIdView.getText().toString(), operators)));
                        intent.putExtra("service_parameters", serviceDetails);
                        // The plan extra is added only when the operator supports plans or R
                        // offers and a plan description has been filled in.
                        if (serviceDetails.hasPlan.equals("1") || serviceDetails.hasROffer.equals("1")) {
                            String plan = planView.getText().toString().trim();
                            if (!plan.equals("")) {
                                intent.putExtra("plan", plan);
                            }
                        }
                        intent.putExtra("bill", bill.toString());
                        // Uses the same request code as the proceed path, so both end in the 2001
                        // branch of onActivityResult.
                        startActivityForResult(intent, 2001);
                    } else {
                        AppUtils.showMessage(this, responseObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentStep.compareTo(STEP_PACKAGES) == 0) {
                // A fresh list per reply; a parse failure keeps the packages added before the
                // error.
                packages = new ArrayList<>();
                try {
                    JSONArray packagesObject = new JSONArray(result);
                    for (int i = 0; i < packagesObject.length(); i++) {
                        JSONObject package_ = packagesObject.getJSONObject(i);
                        String packageName = package_.getString("package_name");
                        String amount = package_.getString("amount");
                        String description = package_.getString("description");
                        String packageKey = package_.getString("package_key");
                        NamedValueItem record = new NamedValueItem();
                        record.name = packageName;
                        record.description = description;
                        record.amount = amount;
                        record.key = packageKey;
                        packages.add(record);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Click handler for proceed. Validation runs with the amount check on, so a required amount
     * must parse to more than zero.
     */
    public void onProceedRechargeClick(View view) {
        if (validateFields(true)) {
            try {
                Intent intent = new Intent(Service.this, ServiceConfirm.class);
                intent.putExtra("service_status", serviceStatus);
                intent.putExtra("operator_id", operatorIdView.getText().toString().trim());
                intent.putExtra("operator_name", operatorNameView.getText().toString().trim());
                intent.putExtra("operator_image", AppUtils.toImageParam(AppUtils.findOperatorImage(operatorIdView.getText().toString(), operators)));
                // The row values must be copied into serviceDetails before it is put into the
                // intent, so the confirm screen receives what was entered.
                collectFieldValues();
                intent.putExtra("service_parameters", serviceDetails);
                if (serviceDetails.hasPlan.equals("1") || serviceDetails.hasROffer.equals("1")) {
                    String plan = planView.getText().toString().trim();
                    if (!plan.equals("")) {
                        intent.putExtra("plan", plan);
                    }
                }
                startActivityForResult(intent, 2001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation is handled as a back press, then the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below needs RESULT_OK and a non-null data intent; any other combination is
        // ignored. This one sets a new operator and refetches its details, without taking a new
        // snapshot of the form.
        if (requestCode == 9876 && resultCode == RESULT_OK && data != null) {
            String operatorId = data.getStringExtra("OperatorID");
            String operatorName = data.getStringExtra("OperatorName");
            operatorIdView.setText(operatorId);
            operatorNameView.setText(operatorName);
            fetchOperatorInfo();
        } else if (requestCode == 1654 && resultCode == RESULT_OK && data != null) {
            String circleID = data.getStringExtra("CircleID");
            String circleName = data.getStringExtra("CircleName");
            try {
                int index = -1;
                index = findFieldIndexByKey("1");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText circleIDEdt = view.findViewById(R.id.input);
                    TextView circleIDTxt = view.findViewById(R.id.circleIDTxt);
                    circleIDTxt.setText(circleID);
                    circleIDEdt.setText(circleName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5477 && resultCode == RESULT_OK && data != null) {
            String newAmount = data.getStringExtra("Amount");
            String plan = data.getStringExtra("Description");
            try {
                int index = -1;
                index = findFieldIndexByName("amount");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText amount = view.findViewById(R.id.input);
                    amount.setText(newAmount);
                    planView.setText(plan);
                    planView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2001 && resultCode == RESULT_OK && data != null) {
            String operator = data.getStringExtra("Response");
            String amount = data.getStringExtra("Amount");
            if (DateUtils.matches(2, operator)) {
                int message = R.string.recharge_successful;
                // The dialog title depends on serviceStatus.type: "1" uses the bill-payment text,
                // "2" the dmr text, and any other type the recharge text.
                if (serviceStatus.type.equals("1")) {
                    message = R.string.bill_payment_successful;
                } else if (serviceStatus.type.equals("2")) {
                    message = R.string.dmr_success;
                }
                String title = getResources().getString(message);
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    View successView = LayoutInflater.from(Service.this).inflate(R.layout.dialog_success, null);
                    TextView messageView = successView.findViewById(R.id.dialogMessageView);
                    ImageView operatorLogo = successView.findViewById(R.id.operatorLogo);
                    TextView numberView = successView.findViewById(R.id.numberView);
                    TextView operatorNameTxt = successView.findViewById(R.id.operatorNameTxt);
                    TextView amountView = successView.findViewById(R.id.amountView);
                    Button closeBtn = successView.findViewById(R.id.closeBtn);
                    messageView.setText(title);
                    operatorLogo.setImageBitmap(AppUtils.findOperatorImage(operatorIdView.getText().toString(), operators));
                    // Joins the values of every field that is neither the amount nor hidden, one
                    // per line. For example, a number "12345" and a select
                    // {"key":"7","value":"North"} give "12345\nNorth".
                    String number = "";
                    ArrayList fields = serviceDetails.parameters;
                    for (int i = 0; i < fields.size(); i++) {
                        ServiceField record = (ServiceField) fields.get(i);
                        String backendName = record.backendName;
                        String type = record.fieldType;
                        if (!backendName.equals("amount") && !type.equals("hidden")) {
                            if (!number.equals("")) {
                                number += "\n";
                            }
                            if (type.equals("select")) {
                                // Select values are stored as JSON by collectFieldValues, so only
                                // their visible value part is shown.
                                JSONObject jsonObject = new JSONObject(record.value);
                                number += jsonObject.getString("value");
                            } else {
                                number += record.value;
                            }
                        }
                    }
                    numberView.setText(number);
                    operatorNameTxt.setText(operatorNameView.getText().toString().trim());
                    amountView.setText(getResources().getString(R.string.rs) + amount);
                    builder.setView(successView);
                    Dialog dialog = builder.create();
                    // A transparent window background leaves only the inflated layout visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                    // The listener receives the dialog, so it can act on it when close is tapped.
                    closeBtn.setOnClickListener(new ActionClickListener(11, this, dialog));
                    ViewUtils.addClickEffect(closeBtn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 9999 && resultCode == RESULT_OK && data != null) {
            String newUnitNo = data.getStringExtra("UnitID");
            try {
                int index = -1;
                index = findFieldIndexByKey("2");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText unitNoEdt = view.findViewById(R.id.input);
                    TextView unitNoTxt = view.findViewById(R.id.circleIDTxt);
                    unitNoTxt.setText(newUnitNo);
                    unitNoEdt.setText(newUnitNo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 6666 && resultCode == RESULT_OK && data != null) {
            String operatorId = data.getStringExtra("OperatorID");
            String operatorName = data.getStringExtra("OperatorName");
            String number = data.getStringExtra("CustomerNumber");
            operatorIdView.setText(operatorId);
            operatorNameView.setText(operatorName);
            try {
                int index = findFieldIndexByName("number");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText input = view.findViewById(R.id.input);
                    input.setText(number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            storeFieldValues();
            fetchOperatorInfo();
        } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            Uri contactUri = data.getData();
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // stripSeparators removes spacing and punctuation but keeps a leading plus sign,
                // which the prefix handling below relies on.
                String contactNumber = PhoneNumberUtils.stripSeparators(cursor.getString(numberIndex));
                // Normalize Number
                if (contactNumber.length() != 10) {
                    if (contactNumber.startsWith("+91")) {
                        contactNumber = contactNumber.substring(3);
                    } else if (contactNumber.startsWith("91")) {
                        contactNumber = contactNumber.substring(2);
                    }
                }
                // Set Contact Number
                EditText numberEt = null;
                int index = findFieldIndexByName("number");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    numberEt = view.findViewById(R.id.input);
                }
                if (numberEt != null) {
                    numberEt.setText(contactNumber);
                }
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        } else if (requestCode == 1111 && resultCode == RESULT_OK && data != null) {
            StringRecord5 plan = (StringRecord5) data.getSerializableExtra("Plan");
            try {
                int index = -1;
                index = findFieldIndexByKey("6");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText boxIDEdt = view.findViewById(R.id.input);
                    TextView boxIDTxt = view.findViewById(R.id.circleIDTxt);
                    TextView packageDetailTxt = view.findViewById(R.id.packageDetailTxt);
                    boxIDTxt.setText(plan.planId);
                    boxIDEdt.setText(plan.planCode);
                    packageDetailTxt.setText(getResources().getString(R.string.amount) + ": " + plan.duration + " [" + plan.durationInDays + " " + getResources().getString(R.string.months) + "]");
                    packageDetailTxt.setVisibility(View.VISIBLE);
                }
                index = -1;
                index = findFieldIndexByName("amount");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText amount = view.findViewById(R.id.input);
                    amount.setText(plan.amount);
                    // Shows the amount row even when populateFields hid it for a fixed amount; the
                    // input stays disabled in that case.
                    view.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 8888 && resultCode == RESULT_OK && data != null) {
            String number = data.getStringExtra("Number");
            String amount = data.getStringExtra("Amount");
            try {
                int index = -1;
                index = findFieldIndexByKey("3");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText numberEdt = view.findViewById(R.id.input);
                    TextView numberTxt = view.findViewById(R.id.circleIDTxt);
                    numberTxt.setText(number);
                    numberEdt.setText(number);
                }
                index = findFieldIndexByName("amount");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText amountEt = view.findViewById(R.id.input);
                    amountEt.setText(amount);
                    view.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 7777 && resultCode == RESULT_OK && data != null) {
            String boxNumber = data.getStringExtra("Name");
            String boxID = data.getStringExtra("BoxID");
            try {
                int index = -1;
                index = findFieldIndexByKey("4");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText boxNumberEdt = view.findViewById(R.id.input);
                    TextView boxNumberTxt = view.findViewById(R.id.circleIDTxt);
                    boxNumberTxt.setText(boxNumber);
                    boxNumberEdt.setText(boxNumber);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentStep = STEP_PACKAGES;
            HashMap parameters = new HashMap<>();
            parameters.put("box_id", AppUtils.encode(boxID));
            new ApiRequest(this, this, ApiUrls.dthPackagesUrl, parameters, this, true).send();
        } else if (requestCode == 5555 && resultCode == RESULT_OK && data != null) {
            String city = data.getStringExtra("Name");
            String cityID = data.getStringExtra("Amount");
            String pinCodeID = data.getStringExtra("Key");
            String pinCode = data.getStringExtra("Description");
            try {
                int index = -1;
                index = findFieldIndexByKey("5");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText pinCodeEdt = view.findViewById(R.id.input);
                    TextView pinCodeTxt = view.findViewById(R.id.circleIDTxt);
                    TextView detailTxt = view.findViewById(R.id.packageDetailTxt);
                    pinCodeTxt.setText(city);
                    pinCodeEdt.setText(city);
                    // The detail line shows the Key extra after a "Key: " label, then the
                    // Description extra on a new line.
                    detailTxt.setText("Key: " + pinCodeID + "\n" + pinCode);
                    detailTxt.setVisibility(View.VISIBLE);
                }
                index = -1;
                index = findFieldIndexByName("amount");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText amountEt = view.findViewById(R.id.input);
                    amountEt.setText(cityID);
                    view.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 101 is the location request made in requestLocationPermission; a grant starts
        // location updates, and a refusal shows a non-cancelable dialog whose single button is
        // handled by DialogClickListener.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(R.string.permission_needed);
                builder.setMessage(R.string.please_allow_location_permission_from_settings);
                builder.setNeutralButton(R.string.ok, new DialogClickListener(this, 0));
                final Dialog dialog = builder.create();
                try {
                    // Showing the dialog is wrapped so an exception from show is only printed and
                    // does not escape the permission callback.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 6571) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoneContact();
            } else {
                AppUtils.showMessage(this, getResources().getString(R.string.permission_denied));
            }
        }
    }

    /**
     * Builds the form from serviceDetails, so the details reply must have set it. It appends to
     * fieldContainer and optionsGrid, so callers must clear them first, as fetchOperatorInfo does.
     */
    public final void populateFields() {
        // Reset so a previous operator's location fields do not carry over to this form.
        needsLocation = false;
        ArrayList guidelines = serviceDetails.parameters;
        for (int i = 0; i < guidelines.size(); i++) {
            ServiceField guidelinesObject = (ServiceField) guidelines.get(i);
            String type = guidelinesObject.fieldType;
            // The row layout is chosen by field type: dropdown for select, a date layout for date,
            // and the plain layout for every other type.
            int viewResource = R.layout.dynamic_field;
            if (type.equals("select")) {
                viewResource = R.layout.dynamic_field_dropdown;
            } else if (type.equals("date")) {
                viewResource = R.layout.dynamic_field_date;
            }
            // Every layout must provide the fieldName, input, LauncherIcon, packageDetailTxt and
            // NotificationLayout ids, because they are looked up for each row.
            View view = LayoutInflater.from(Service.this).inflate(viewResource, null);
            TextView fieldName = view.findViewById(R.id.fieldName);
            EditText field = view.findViewById(R.id.input);
            ImageView image = view.findViewById(R.id.LauncherIcon);
            TextView amountRemarkTxt = view.findViewById(R.id.packageDetailTxt);
            TextInputLayout notification = view.findViewById(R.id.NotificationLayout);
            String fieldTitle = guidelinesObject.paramName;
            String backendTitle = guidelinesObject.backendName;
            fieldName.setText(fieldTitle);
            if (backendTitle.equals("amount")) {
                image.setImageResource(R.drawable.ic_offer);
                // Remarks are shown under the amount or number row only when they are neither
                // empty nor the text "null".
                if (!(serviceDetails.amountRemark.equals("") || serviceDetails.amountRemark.equals("null"))) {
                    amountRemarkTxt.setText(serviceDetails.amountRemark);
                    amountRemarkTxt.setVisibility(View.VISIBLE);
                }
            } else if (backendTitle.equals("number")) {
                if (!(serviceDetails.numberRemark.equals("") || serviceDetails.numberRemark.equals("null"))) {
                    amountRemarkTxt.setText(serviceDetails.numberRemark);
                    amountRemarkTxt.setVisibility(View.VISIBLE);
                }
            } else if (backendTitle.equals("latitude") || backendTitle.equals("longitude")) {
                needsLocation = true;
            }
            String mandatory = guidelinesObject.required;
            // The label of each required field gets the font from AppUtils.applyFont.
            if (mandatory.equals("1")) {
                AppUtils.applyFont(fieldName);
            }
            ArrayList filters = new ArrayList<>();
            int maxLength = 0;
            try {
                // Example: maxlength "10" adds LengthFilter(10); "0", "abc" or a missing value
                // gives 0, and no length filter is added.
                maxLength = Integer.parseInt(guidelinesObject.maxLength);
            } catch (Exception e) {
            }
            if (maxLength > 0) {
                filters.add(new InputFilter.LengthFilter(maxLength));
            }
            String toAllCaps = guidelinesObject.capital;
            if (toAllCaps.equals("1")) {
                filters.add(new InputFilter.AllCaps());
            }
            // setFilters replaces the input's filters, so it is only called when at least one
            // filter applies.
            if (filters.size() > 0) {
                field.setFilters((InputFilter[]) filters.toArray(new InputFilter[filters.size()]));
            }
            String numeric = guidelinesObject.isNumber;
            if (numeric.equals("1")) {
                field.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (type.equals("select")) {
                // Taps on a select input go to PositionClickListener with the field record and the
                // input itself.
                field.setHint("Select " + fieldTitle);
                field.setOnClickListener(new PositionClickListener(this, guidelinesObject, field, 6));
                ViewUtils.addClickEffect(field);
            } else if (type.equals("date")) {
                field.setHint("Enter " + fieldTitle);
                field.setOnClickListener(new ServiceClickListener(this, 3));
            } else if (type.equals("hidden")) {
                field.setHint("Enter " + fieldTitle);
                // A hidden row is still added, only as GONE, so later rows keep their index.
                view.setVisibility(View.GONE);
            } else {
                field.setHint("Enter " + fieldTitle);
            }
            String checkMandatory = guidelinesObject.operatorCheck;
            // Fields flagged for operator check share the one textWatcher.
            if (checkMandatory.equals("1")) {
                field.addTextChangedListener(textWatcher);
            }
            // A non-editable amount is disabled and hidden; some picker results later make the row
            // visible while it stays disabled.
            if (backendTitle.equals("amount") && serviceDetails.amountEditable.equals("0")) {
                field.setEnabled(false);
                view.setVisibility(View.GONE);
            }
            // For service ids "1" and "2" the number field gets a contacts icon at its end, and
            // touches on it go to ContactsTouchListener.
            if (serviceDetails.serviceId.equals(String.valueOf(1)) || serviceDetails.serviceId.equals(String.valueOf(2))) {
                if (backendTitle.equals("number")) {
                    field.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contacts_icon, 0);
                    field.setOnTouchListener(new ContactsTouchListener(this, field));
                }
            }
            // Rows are appended in parameters order, which keeps the index alignment used by the
            // lookups, validation and value collection.
            fieldContainer.addView(view);
        }

        if (fieldContainer.getChildCount() > 0) {
            formLayout.setVisibility(View.VISIBLE);
        }

        // Show Help Options
        if (serviceDetails.hasPlan.equals("1")) { // Plans
            // Each help button is added with column weight 1 and width 0, so the buttons share the
            // grid row width equally.
            View view = LayoutInflater.from(Service.this).inflate(R.layout.dynamic_field_buttons, null);
            TextView helpTxt = view.findViewById(R.id.helpTxt);
            helpTxt.setText(R.string.browse_plans);
            helpTxt.setOnClickListener(new ServiceClickListener(this, 4));
            ViewUtils.addClickEffect(helpTxt);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;
            optionsGrid.addView(view, params);
        }
        if (serviceDetails.hasROffer.equals("1")) { // R-Offer
            View view = LayoutInflater.from(Service.this).inflate(R.layout.dynamic_field_buttons_2, null);
            TextView helpTxt = view.findViewById(R.id.helpTxt);
            helpTxt.setText("R Offer");
            helpTxt.setOnClickListener(new ServiceClickListener(this, 5));
            ViewUtils.addClickEffect(helpTxt);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;
            optionsGrid.addView(view, params);
        }
        if (serviceDetails.hasBill.equals("1")) { // Bill
            View view = LayoutInflater.from(Service.this).inflate(R.layout.dynamic_field_buttons_3, null);
            TextView helpTxt = view.findViewById(R.id.helpTxt);
            // DateUtils.matches with code 4 on the service id picks the source-city label;
            // otherwise the bill-details label is used.
            helpTxt.setText(DateUtils.matches(4, serviceStatus.serviceId) ? R.string.source_city : R.string.bill_details);
            helpTxt.setOnClickListener(new ServiceClickListener(this, 6));
            ViewUtils.addClickEffect(helpTxt);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;
            optionsGrid.addView(view, params);
        }
        // The services text is parsed as a JSON object holding optional flags; a parse error skips
        // only these two buttons.
        if (!serviceDetails.services.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(serviceDetails.services);
                if (jsonObject.has("heavyRefresh")) {
                    String heavyRefreshValue = jsonObject.getString("heavyRefresh");
                    if (heavyRefreshValue.equals("1")) {
                        View view = LayoutInflater.from(Service.this).inflate(R.layout.dynamic_field_buttons, null);
                        TextView helpTxt = view.findViewById(R.id.helpTxt);
                        helpTxt.setText(R.string.balance_enquiry);
                        helpTxt.setOnClickListener(new ServiceClickListener(this, 7));
                        ViewUtils.addClickEffect(helpTxt);
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                        params.width = 0;
                        optionsGrid.addView(view, params);
                    }
                }
                if (jsonObject.has("mobileToDTHID")) {
                    String mobileToDTHIDValue = jsonObject.getString("mobileToDTHID");
                    if (mobileToDTHIDValue.equals("1")) {
                        View view = LayoutInflater.from(Service.this).inflate(R.layout.dynamic_field_buttons_2, null);
                        TextView helpTxt = view.findViewById(R.id.helpTxt);
                        helpTxt.setText(R.string.find_dth_id);
                        helpTxt.setOnClickListener(new ServiceClickListener(this, 0));
                        ViewUtils.addClickEffect(helpTxt);
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                        params.width = 0;
                        optionsGrid.addView(view, params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A plan sheet that is neither empty nor "null" adds the check-operator button.
        if (!(serviceDetails.planSheet.equals("") || serviceDetails.planSheet.equals("null"))) {
            View view = LayoutInflater.from(Service.this).inflate(R.layout.dynamic_field_buttons_4, null);
            TextView helpTxt = view.findViewById(R.id.helpTxt);
            helpTxt.setText(R.string.check_operator);
            helpTxt.setOnClickListener(new ServiceClickListener(this, 1));
            ViewUtils.addClickEffect(helpTxt);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;
            optionsGrid.addView(view, params);
        }
        if (optionsGrid.getChildCount() > 0) {
            optionsGrid.setVisibility(View.VISIBLE);
        }

        // Check Saved Values
        try {
            // For each saved field, the first row with the same backendName gets its value. One
            // try wraps the loop, so a failure stops the restore of all later entries.
            for (int i = 0; i < savedFields.size(); i++) {
                ServiceField savedField = (ServiceField) savedFields.get(i);
                ArrayList fields = serviceDetails.parameters;
                for (int j = 0; j < fields.size(); j++) {
                    ServiceField guidelinesObject = (ServiceField) fields.get(j);
                    if (savedField.backendName.equals(guidelinesObject.backendName)) {
                        View view = fieldContainer.getChildAt(j);
                        EditText input = view.findViewById(R.id.input);
                        if (guidelinesObject.backendName.equals("number")) {
                            // The watcher is detached while the number is restored so setting the
                            // text does not start an operator check; it is re-attached only if the
                            // field has operatorCheck "1".
                            input.removeTextChangedListener(textWatcher);
                        }
                        String savedValue = savedField.value;
                        if (guidelinesObject.fieldType.equals("select")) {
                            TextView selectedValueTxt = view.findViewById(R.id.circleIDTxt);
                            // A saved select value is the key/value JSON built by
                            // storeFieldValues; the key goes back to the hidden text and the value
                            // to the input.
                            JSONObject jsonObject = new JSONObject(savedValue);
                            selectedValueTxt.setText(jsonObject.getString("key"));
                            savedValue = jsonObject.getString("value");
                        }
                        input.setText(savedValue);
                        if (guidelinesObject.backendName.equals("number")) {
                            String checkMandatory = guidelinesObject.operatorCheck;
                            if (checkMandatory.equals("1")) {
                                input.addTextChangedListener(textWatcher);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefill
        Intent intent = getIntent();
        // Number and Amount launch extras fill and lock the field keyed "3" and the amount row.
        // This runs on every rebuild, so the values come back after each operator change.
        if (intent.hasExtra("Number") && intent.hasExtra("Amount")) {
            String number = intent.getStringExtra("Number");
            String amount = intent.getStringExtra("Amount");
            try {
                int index = -1;
                index = findFieldIndexByKey("3");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText numberEdt = view.findViewById(R.id.input);
                    TextView numberTxt = view.findViewById(R.id.circleIDTxt);
                    numberTxt.setText(number);
                    numberEdt.setText(number);
                    numberEdt.setEnabled(false);
                }
                index = findFieldIndexByName("amount");
                if (index > -1) {
                    View view = fieldContainer.getChildAt(index);
                    EditText amountEdt = view.findViewById(R.id.input);
                    amountEdt.setText(amount);
                    view.setVisibility(View.VISIBLE);
                    amountEdt.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Location is requested only once the whole form is built and only when it has a latitude
        // or longitude field.
        if (needsLocation) {
            requestLocationPermission();
        }
    }

    /**
     * Stops at the first problem found. Missing selections, dates and the operator show a message,
     * while text and amount errors are set on the input, which then takes focus.
     */
    public final Boolean validateFields(Boolean checkAmount) {
        // Empty text or "0" both count as no operator selected.
        if (DateUtils.textEquals((TextView) operatorIdView, "") || DateUtils.textEquals((TextView) operatorIdView, "0")) {
            AppUtils.showMessage(this, getResources().getString(R.string.please_select_operator));
            return false;
        }
        ArrayList fields = serviceDetails.parameters;
        for (int i = 0; i < fields.size(); i++) {
            ServiceField guidelinesObject = (ServiceField) fields.get(i);
            String mandatory = guidelinesObject.required;
            // Only fields whose required flag is "1" are checked; the rows come from the same
            // index in fieldContainer.
            if (mandatory.equals("1")) {
                View view = fieldContainer.getChildAt(i);
                String type = guidelinesObject.fieldType;
                String fieldTitle = guidelinesObject.paramName;
                if (type.equals("select")) {
                    TextView valueTxt = view.findViewById(R.id.circleIDTxt);
                    // Select fields are checked through the hidden key text, not the visible
                    // input, so a cleared "0" key fails even if the input still shows text.
                    if (DateUtils.textEquals((TextView) valueTxt, "") || DateUtils.textEquals((TextView) valueTxt, "0")) {
                        AppUtils.showMessage(this, "Please select " + fieldTitle + ".");
                        return false;
                    }
                } else if (type.equals("date")) {
                    EditText field = view.findViewById(R.id.input);
                    if (DateUtils.textEquals(field, "")) {
                        AppUtils.showMessage(this, "Please enter " + fieldTitle + ".");
                        return false;
                    }
                } else {
                    EditText field = view.findViewById(R.id.input);
                    String backendTitle = guidelinesObject.backendName;
                    if (backendTitle.equals("amount")) {
                        Double amount = 0.0;
                        try {
                            // An unparsable amount stays 0.0. Example: "0" and "abc" both fail,
                            // and "10.5" passes; with checkAmount false the amount is not checked
                            // at all.
                            amount = Double.parseDouble(field.getText().toString().trim());
                        } catch (Exception e) {
                        }
                        if (checkAmount && amount.compareTo(0.0) <= 0) {
                            field.setError("Please enter " + fieldTitle + ".");
                            field.requestFocus();
                            return false;
                        }
                    } else {
                        if (DateUtils.textEquals(field, "")) {
                            field.setError("Please enter " + fieldTitle + ".");
                            field.requestFocus();
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onLookupResults(ArrayList records) {
        // Opens SelectCircle with the lookup results under CircleList; the choice returns through
        // the 1654 branch of onActivityResult.
        Intent intent = new Intent(Service.this, SelectCircle.class);
        intent.putExtra("CircleList", records);
        startActivityForResult(intent, 1654);
    }

    public final void requestLocationPermission() {
        // When the permission is already granted, updates start at once; otherwise the answer
        // comes back through onRequestPermissionsResult under code 101.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            if (shouldProvideRationale) {
                // Request permission
                ActivityCompat.requestPermissions(this, permissions, 101);
            } else {
                // Request permission
                ActivityCompat.requestPermissions(this, permissions, 101);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Returns the index of the first field with the given backendName, or -1; that index is also
     * the row index in fieldContainer.
     */
    public final int findFieldIndexByName(String fieldName) {
        ArrayList fields = serviceDetails.parameters;
        for (int i = 0; i < fields.size(); i++) {
            ServiceField record = (ServiceField) fields.get(i);
            if (record.backendName.equals(fieldName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches on extraParameter, which defaults to "0", so asking for "0" would return the first
     * field without the flag. Callers here ask for "1" to "6".
     */
    public final int findFieldIndexByKey(String key) {
        ArrayList fields = serviceDetails.parameters;
        for (int i = 0; i < fields.size(); i++) {
            ServiceField record = (ServiceField) fields.get(i);
            if (record.extraParameter.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public final void startLocationUpdates() {
        // A new client and callback are created on each call.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(Service.this);
        SettingsClient client = LocationServices.getSettingsClient(Service.this);
        locationCallback = new ServiceLocationCallback(this, 0);
        LocationRequest request = new LocationRequest();
        // Updates are requested every 10 seconds, no faster than every 5 seconds, at high
        // accuracy.
        request.setInterval(10000);
        request.setFastestInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);
        LocationSettingsRequest requestBuilder = builder.build();
        // The device location settings are checked first. Success goes to LocationSuccessListener
        // with the request, and failure goes to ScreenCallback.
        client.checkLocationSettings(requestBuilder)
                .addOnSuccessListener(Service.this, new LocationSuccessListener(1, this, request))
                .addOnFailureListener(Service.this, new ScreenCallback(this, 5));
    }

    /**
     * Resets the screen for the operator in operatorIdView, so callers set that view first. The
     * containers must be emptied because populateFields appends, and leftover rows would shift
     * every index.
     */
    public final void fetchOperatorInfo() {
        optionsGrid.setVisibility(View.GONE);
        formLayout.setVisibility(View.GONE);
        proceedButton.setVisibility(View.GONE);
        planView.setVisibility(View.GONE);
        operatorRemarkView.setVisibility(View.GONE);
        fieldContainer.removeAllViews();
        optionsGrid.removeAllViews();
        planView.setText("");
        // Set before send so the reply is parsed as operator details.
        currentStep = STEP_SERVICE_DETAILS;
        HashMap parameters = new HashMap<>();
        parameters.put("operator_id", AppUtils.encode(operatorIdView.getText().toString().trim()));
        new ApiRequest(this, this, ApiUrls.operatorDetailsUrl, parameters, this, true).send();
    }

    @Override
    public void onWalletBalances(String field, String fieldLabel) {
        // Writes the first reported text into messageView.
        messageView.setText(field);
    }

    public final void pickPhoneContact() {
        // Picking by the phone content type returns a phone-data URI, which the 1001 branch
        // queries for the NUMBER column.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        try {
            startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppUtils.showMessage(this, getResources().getString(R.string.no_app_found));
        }
    }

    @Override
    public void onHistoryLoaded(ArrayList records) {
        resultsContainer.removeAllViews();
        for (int i = 0; i < records.size(); i++) {
            if (i > 0) {
                // Divider
                View divider = LayoutInflater.from(Service.this).inflate(R.layout.divider, null);
                resultsContainer.addView(divider);
            }
            View view = LayoutInflater.from(Service.this).inflate(R.layout.recharge_history_layout, null);
            ImageView imageView = view.findViewById(R.id.operatorLogo);
            TextView numberTextView = view.findViewById(R.id.numberView);
            TextView amountTextView = view.findViewById(R.id.amountTextView);
            TextView rechargeDateTextView = view.findViewById(R.id.remarkTxt);
            TextView statusTextView = view.findViewById(R.id.statusTxt);
            HashMap hashMap = (HashMap) records.get(i);
            String id = (String) hashMap.get("recharge_id");
            String operatorImage = (String) hashMap.get("operator_image");
            // The logo URL is ApiUrls.imageUrl with the record's operator_image appended.
            AppUtils.loadImage(this, imageView, ApiUrls.imageUrl + operatorImage);
            numberTextView.setText((String) hashMap.get("number"));
            amountTextView.setText((String) hashMap.get("amount"));
            rechargeDateTextView.setText((String) hashMap.get("date"));
            String status = (String) hashMap.get("status");
            // A status matched by none of the five codes leaves the status text as the layout
            // defines it.
            if (DateUtils.matches(1, status)) { // Success
                statusTextView.setTextColor(getResources().getColor(R.color.textSuccess));
                statusTextView.setText(R.string.success_caps);
            } else if (DateUtils.matches(2, status)) { // Failed
                statusTextView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusTextView.setText(R.string.failed);
            } else if (DateUtils.matches(3, status)) { // Received
                statusTextView.setTextColor(getResources().getColor(R.color.textPending));
                statusTextView.setText(R.string.received);
            } else if (DateUtils.matches(4, status)) { // Pending
                statusTextView.setTextColor(getResources().getColor(R.color.status_pending));
                statusTextView.setText(R.string.pending);
            } else if (DateUtils.matches(5, status)) { // Reversed
                statusTextView.setTextColor(getResources().getColor(R.color.reversalColor));
                statusTextView.setText(R.string.reversed);
            }
            // Taps on a row pass its status and recharge id to PositionClickListener.
            view.setOnClickListener(new PositionClickListener(this, status, id, 5));
            ViewUtils.addClickEffect(view);
            resultsContainer.addView(view);
        }
        // The card is revealed only when at least one row was added.
        if (resultsContainer.getChildCount() > 0) {
            resultsCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies each row's current text into the ServiceField at the same index in
     * serviceDetails.parameters. Example: a select with hidden key "7" and input "North" stores
     * {"key":"7","value":"North"}; an exception part-way leaves the earlier fields updated.
     */
    public final void collectFieldValues() {
        try {
            ArrayList fields = serviceDetails.parameters;
            for (int i = 0; i < fields.size(); i++) {
                ServiceField record = (ServiceField) fields.get(i);
                View view = fieldContainer.getChildAt(i);
                EditText input = view.findViewById(R.id.input);
                String value;
                if (record.fieldType.equals("select")) {
                    TextView selectedValue = view.findViewById(R.id.circleIDTxt);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", selectedValue.getText().toString().trim());
                    jsonObject.put("value", input.getText().toString().trim());
                    value = jsonObject.toString();
                } else {
                    value = input.getText().toString().trim();
                }
                record.value = value;
                fields.set(i, record);
                serviceDetails.parameters = fields;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same copy as collectFieldValues, then keeps that list as savedFields. fetchOperatorInfo
     * leads to a new parameters list, so this snapshot outlives the form it came from and feeds
     * the restore in populateFields.
     */
    public final void storeFieldValues() {
        try {
            ArrayList fields = serviceDetails.parameters;
            for (int i = 0; i < fields.size(); i++) {
                ServiceField guidelinesObject = (ServiceField) fields.get(i);
                View view = fieldContainer.getChildAt(i);
                EditText input = view.findViewById(R.id.input);
                String value;
                if (guidelinesObject.fieldType.equals("select")) {
                    TextView selectedValue = view.findViewById(R.id.circleIDTxt);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", selectedValue.getText().toString().trim());
                    jsonObject.put("value", input.getText().toString().trim());
                    value = jsonObject.toString();
                } else {
                    value = input.getText().toString().trim();
                }
                guidelinesObject.value = value;
                fields.set(i, guidelinesObject);
            }
            savedFields = fields;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
