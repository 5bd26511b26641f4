/*
 * Runs a prepaid mobile recharge screen: the user enters a number, operator, circle and amount,
 * which are then handed to MobilePrepaidConfirm. onCreate binds the views, sends the
 * operator-list, lookup and recent-recharge requests, and wires the listeners. Replies come back
 * through onResponse, onLookupResults, onHistoryLoaded and onWalletBalances, which fill the same
 * text fields that onProceedRechargeClick later validates. onResponse tells replies apart only by
 * the shared request field, so that field must hold the matching value before each reply arrives.
 * Chosen operators, circles, plans and contacts, and the confirm screen's outcome, all return
 * through onActivityResult, keyed by request code.
 */
package com.fennotro.home;

import app.adapter.ActionClickListener;
import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.MultiTypeHolder;
import app.adapter.OperatorApiCallback;
import app.adapter.OperatorInfo;
import adapter.PositionClickListener;
import app.adapter.OperatorSelectionCallback;
import app.adapter.ResponseListener;
import app.adapter.ServiceStatus;
import app.adapter.WalletBalanceCallback;
import app.adapter.ViewUtils;

import app.ui.ContactPermissionTouchListener;
import app.ui.ImageLoadTask;
import app.ui.MobileNumberWatcher;
import app.ui.PrepaidClickListener;

import app.misc.ApiTask;

import util.DateUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import base.ActivityBase;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the callback for its own requests, so each callback writes into
 * views that onCreate binds before anything is sent.
 */
public class MobilePrepaid extends ActivityBase implements OperatorApiCallback, ResponseListener, WalletBalanceCallback, OperatorSelectionCallback {
    public static final int DEFAULT_VALUE;
    /**
     * mobileNumber and amount are typed by the user, while operator and circle show names whose
     * ids are kept in txtOperatorID and circleID.
     */
    public EditText mobileNumber, operator, circle, amount;
    /**
     * txtOperatorID and circleID hold the chosen ids as text; onResponse resets them to "0" when a
     * lookup fails, and onProceedRechargeClick treats "0" or "" as nothing chosen.
     */
    public TextView lblTitle, txtOperatorID, lblNumber, circleID, lblCircle, lblInfo, txtPlan, txtRoffer, txtDescription, oprTitle, txtPlanSheet, remarks, remarksAmount, remarksNumber;
    public AppCompatButton btnProceedPayment;
    /**
     * Set from the first object of the plan reply's parameters array: it starts at "1", becomes
     * "0" when that object lacks operator_check, and keeps its value when the array is empty.
     */
    public String operatorCheck = "1";
    /**
     * Read from the ServiceStatus intent extra in onCreate; its serviceId goes into the operator
     * and recent-recharge requests, and its type picks the result dialog's title.
     */
    public ServiceStatus serviceStatus;
    /**
     * Selects which branch of onResponse parses the next reply; onCreate sets it to
     * requestOperator before sending the operator list request.
     */
    public Integer request = 0;
    /**
     * The values request can take; onResponse compares against them.
     */
    public final Integer requestOperator = 1, requestMobile = 2, requestPlan = 3;
    /**
     * Operator entries built from the operator list reply; findOperatorImage searches them by id
     * for the result dialog and the confirm screen.
     */
    public ArrayList operators = new ArrayList();
    /**
     * Replaced as a whole by onLookupResults rather than appended to.
     */
    public ArrayList lookupResults = new ArrayList();
    /**
     * planSheet comes from the plan reply and controls whether txtPlanSheet is shown; hasPromo is
     * forwarded unchanged to the confirm screen.
     */
    public String planSheet = "", hasPromo = "";
    /**
     * layHistory stays hidden until onHistoryLoaded adds at least one row to layHistoryList.
     */
    public LinearLayout layHistory, layHistoryList;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Parses a reply according to the current request value; when isException is true nothing
     * happens at all, so a failed call leaves every field as it was.
     */
    @Override
    public final void onResponse(String result, boolean isException) {
        if (!isException) {
            // For the operator list, a reply of exactly "1" signals failure; any other reply
            // rebuilds the list from scratch.
            if (request.compareTo(requestOperator) == 0) {
                if (result.equals("1")) {
                    AppUtils.showMessage(this, getResources().getString(R.string.something_went_wrong_please_try_again));
                } else {
                    // The list is reassigned before parsing, so a malformed element partway
                    // through keeps the operators parsed so far and drops the rest; the catch only
                    // logs.
                    operators = new ArrayList();
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String operatorID = jsonObject.getString("operator_id");
                            String operatorName = jsonObject.getString("operator_name");
                            String operatorImage = jsonObject.getString("icon");

                            // Each operator's icon is loaded by its own ImageLoadTask, which
                            // starts as soon as the entry is added.
                            OperatorInfo item = new OperatorInfo(operatorID, operatorName, operatorImage, null);
                            operators.add(item);
                            new ImageLoadTask(this, 0).execute(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This runs whether or not the list loaded, so an operator passed in by the
                // launching intent is preselected either way.
                Intent intent = getIntent();
                if (intent.hasExtra("OperatorID") && intent.hasExtra("OperatorName")) {
                    txtOperatorID.setText(intent.getStringExtra("OperatorID"));
                    operator.setText(intent.getStringExtra("OperatorName"));
                }
            } else {
                if (request.compareTo(requestMobile) == 0) {
                    // The not-found and failure replies both clear operator and circle back to the
                    // "0"/"" state, so no earlier selection survives a new number.
                    if (DateUtils.matches(0, result)) {
                        AppUtils.showMessage(this, getResources().getString(R.string.operator_not_found));

                        txtOperatorID.setText("0");
                        operator.setText("");
                        circleID.setText("0");
                        circle.setText("");
                    } else if (result.equals("1")) {
                        AppUtils.showMessage(this, getResources().getString(R.string.operator_lookup_failed));

                        txtOperatorID.setText("0");
                        operator.setText("");
                        circleID.setText("0");
                        circle.setText("");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String operatorID = jsonObject.getString("operator_id");
                            String operatorName = jsonObject.getString("operator_name");
                            String circle_ID = jsonObject.getString("circle_id");
                            String circleName = jsonObject.getString("circle_name");

                            // The fields are filled only when all four values are neither empty
                            // nor the literal string "null". Otherwise whatever was shown before
                            // stays in place, unlike the JSON-error path below, which resets it.
                            if (!operatorID.equals("") && !operatorID.equals("null") && !circle_ID.equals("") && !circle_ID.equals("null") && !operatorName.equals("") && !operatorName.equals("null") && !circleName.equals("") && !circleName.equals("null")) {
                                txtOperatorID.setText(operatorID);
                                operator.setText(operatorName);
                                circleID.setText(circle_ID);
                                circle.setText(circleName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            txtOperatorID.setText("0");
                            operator.setText("");
                            circleID.setText("0");
                            circle.setText("");
                        }
                    }
                } else if (request.compareTo(requestPlan) == 0) {
                    // In the plan reply, plan_sheet and the three remarks are optional, but
                    // has_plan, has_roffer, has_promo and parameters must be present. A missing
                    // one throws, is caught and logged, and skips every visibility update after
                    // it.
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("plan_sheet")) {
                            planSheet = jsonObject.getString("plan_sheet");
                        } else {
                            planSheet = "";
                        }

                        String msg = "";
                        if (jsonObject.has("operator_remark")) {
                            msg = jsonObject.getString("operator_remark");
                        }

                        String amountMsg = "";
                        if (jsonObject.has("amount_remark")) {
                            amountMsg = jsonObject.getString("amount_remark");
                        }

                        String has_plan = jsonObject.getString("has_plan");
                        String has_roffer = jsonObject.getString("has_roffer");
                        hasPromo = jsonObject.getString("has_promo");

                        String remarkNumber = "";
                        if (jsonObject.has("number_remark")) {
                            remarkNumber = jsonObject.getString("number_remark");
                        }

                        if (jsonObject.has("customer_care")) {
                            jsonObject.getString("customer_care");
                        }

                        // parameters arrives as a string holding a JSON array, so it is parsed a
                        // second time; only its first object is inspected.
                        String parameter = jsonObject.getString("parameters");
                        JSONArray array = new JSONArray(parameter);
                        if (array.length() > 0) {
                            JSONObject objOpr = array.getJSONObject(0);
                            operatorCheck = objOpr.has("operator_check") ? objOpr.getString("operator_check") : "0";
                        }

                        // Each optional text is hidden when it is empty or the literal "null", so
                        // a server that sends null as text still hides it.
                        if (planSheet.equals("") || planSheet.equals("null")) {
                            txtPlanSheet.setVisibility(View.GONE);
                        } else {
                            txtPlanSheet.setVisibility(View.VISIBLE);
                        }

                        if (msg.equals("") || msg.equals("null")) {
                            remarks.setVisibility(View.GONE);
                        } else {
                            remarks.setText(msg);
                            remarks.setVisibility(View.VISIBLE);
                        }

                        if (amountMsg.equals("") || amountMsg.equals("null")) {
                            remarksAmount.setVisibility(View.GONE);
                        } else {
                            remarksAmount.setText(amountMsg);
                            remarksAmount.setVisibility(View.VISIBLE);
                        }

                        if (remarkNumber.equals("") || remarkNumber.equals("null")) {
                            remarksNumber.setVisibility(View.GONE);
                        } else {
                            remarksNumber.setText(remarkNumber);
                            remarksNumber.setVisibility(View.VISIBLE);
                        }

                        // The flags count as set only for the exact string "1"; any other value,
                        // including "true", hides the link.
                        if (has_roffer.equals("1")) {
                            txtRoffer.setVisibility(View.VISIBLE);
                        } else {
                            txtRoffer.setVisibility(View.GONE);
                        }

                        if (has_plan.equals("1")) {
                            txtPlan.setVisibility(View.VISIBLE);
                        } else {
                            txtPlan.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Keeps the list reference the lookup delivers, discarding the previous one.
     */
    @Override
    public final void onLookupResults(ArrayList results) {
        lookupResults = results;
    }

    /**
     * Calls onBackPressed before letting the superclass handle the up action.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Handles results by request code. Every branch requires RESULT_OK and a non-null Intent, so a
     * cancelled screen changes nothing.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 9876 returns an operator id and name and overwrites the current selection. Setting
        // txtOperatorID also notifies the watcher that onCreate attached to it.
        if (requestCode == 9876 && resultCode == RESULT_OK && data != null) {
            String operatorID = data.getStringExtra("OperatorID");
            String OperatorName = data.getStringExtra("OperatorName");

            txtOperatorID.setText(operatorID);
            operator.setText(OperatorName);
        } else if (requestCode == 1654 && resultCode == RESULT_OK && data != null) {
            String circleName = data.getStringExtra("CircleID");
            String circle_Name = data.getStringExtra("CircleName");
            circleID.setText(circleName);
            circle.setText(circle_Name);
        } else if (requestCode == 5477 && resultCode == RESULT_OK && data != null) {
            String amount = data.getStringExtra("Amount");
            String header = data.getStringExtra("Description");
            this.amount.setText(amount);
            txtDescription.setText(header);
            txtDescription.setVisibility(View.VISIBLE);
        } else if (requestCode == 2001 && resultCode == RESULT_OK && data != null) {
            String statusCode = data.getStringExtra("Response");
            String amount = data.getStringExtra("Amount");

            // The dialog appears only when DateUtils.matches(2, statusCode) holds. Its title comes
            // from serviceStatus.type: "1" gives payment in process, "2" gives payment success,
            // and anything else gives recharge failed.
            if (DateUtils.matches(2, statusCode)) {
                int msg = R.string.recharge_failed;
                if (serviceStatus.type.equals("1")) {
                    msg = R.string.payment_in_process;
                } else if (serviceStatus.type.equals("2")) {
                    msg = R.string.payment_success;
                }
                String title = getResources().getString(msg);

                try {
                    // The dialog is not cancellable, so it is left through the OK button, whose
                    // ActionClickListener is given the dialog.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setCancelable(false);

                    View alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_qr, null);

                    final TextView lblTitle = alertLayout.findViewById(R.id.txtTitle);
                    final ImageView imgQRCode = alertLayout.findViewById(R.id.imgIcon);
                    final TextView txtNumber = alertLayout.findViewById(R.id.txtNumber);
                    final TextView txtName = alertLayout.findViewById(R.id.txtName);
                    final TextView txtDescription = alertLayout.findViewById(R.id.lblInfo);
                    final Button btnOK = alertLayout.findViewById(R.id.btnOK);

                    lblTitle.setText(title);
                    // The icon is looked up by the current operator id in operators; the number
                    // and operator name are read from the form fields.
                    imgQRCode.setImageBitmap(AppUtils.findOperatorImage(txtOperatorID.getText().toString(), operators));
                    txtNumber.setText(mobileNumber.getText().toString().trim());
                    txtName.setText(MobilePrepaid.this.operator.getText().toString());
                    txtDescription.setText(getResources().getString(R.string.rupee_symbol) + amount);

                    alertDialogBuilder.setView(alertLayout);
                    final Dialog alertDialog = alertDialogBuilder.create();
                    // A transparent window background lets only the alert_qr layout's own drawing
                    // show.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    // The listener is attached after show() and receives the dialog so its action
                    // can act on it.
                    btnOK.setOnClickListener(new ActionClickListener(2, this, alertDialog));
                    ViewUtils.addClickEffect(btnOK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // The URI points at a phone data row because pickContact asked for Phone.CONTENT_TYPE,
            // which is why the Phone.NUMBER column can be read.
            Uri contactUri = data.getData();
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
                String number = cursor.getString(numberIndex);
                // stripSeparators drops spaces and dashes but keeps a leading plus. For example,
                // "+91 12345 67890" becomes "+911234567890", 13 characters, and then "1234567890".
                // Ten-character numbers are left alone even if they start with 91, and other
                // lengths without either prefix pass through unchanged.
                number = PhoneNumberUtils.stripSeparators(number);
                // strip the country code from numbers longer than ten digits
                if (number.length() != 10) {
                    if (number.startsWith("+91")) {
                        number = number.substring(3);
                    } else if (number.startsWith("91")) {
                        number = number.substring(2);
                    }
                }
                mobileNumber.setText(number);
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets up the screen, then sends three requests whose replies arrive later through the
     * callbacks.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobile_prepaid);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // Views are bound before any request is sent because the callbacks write into them.
        lblTitle = findViewById(R.id.lblTitle);
        mobileNumber = findViewById(R.id.mobileNumber);
        txtOperatorID = findViewById(R.id.txtOperatorID);
        lblNumber = findViewById(R.id.lblNumber);
        operator = findViewById(R.id.operator);
        circleID = findViewById(R.id.circleID);
        lblCircle = findViewById(R.id.lblCircle);
        circle = findViewById(R.id.circle);
        lblInfo = findViewById(R.id.lblInfo);
        amount = findViewById(R.id.amount);
        txtPlan = findViewById(R.id.txtPlan);
        txtRoffer = findViewById(R.id.txtRoffer);
        txtDescription = findViewById(R.id.txtDescription);
        oprTitle = findViewById(R.id.oprTitle);
        btnProceedPayment = findViewById(R.id.btnProceedPayment);
        layHistory = findViewById(R.id.layHistory);
        layHistoryList = findViewById(R.id.layHistoryList);
        txtPlanSheet = findViewById(R.id.txtPlanSheet);
        remarks = findViewById(R.id.remarks);
        remarksAmount = findViewById(R.id.remarksAmount);
        remarksNumber = findViewById(R.id.remarksNumber);
        findViewById(R.id.layPlan);
        findViewById(R.id.layRoffer);
        findViewById(R.id.layDescription);

        AppUtils.applyFont(lblNumber);
        AppUtils.applyFont(lblTitle);
        AppUtils.applyFont(lblCircle);
        AppUtils.applyFont(lblInfo);

        txtDescription.setVisibility(View.GONE);
        layHistory.setVisibility(View.GONE);
        txtPlanSheet.setVisibility(View.GONE);
        txtPlan.setVisibility(View.GONE);
        txtRoffer.setVisibility(View.GONE);

        // The requests below read serviceStatus.serviceId, and the action bar title comes from its
        // name.
        Intent intent = getIntent();
        if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");
            getSupportActionBar().setTitle(serviceStatus.name);
        }

        // Set before sending so onResponse treats the reply as the operator list.
        request = requestOperator;
        HashMap<String, String> operatorParams = new HashMap<>();
        // serviceId is passed through AppUtils.encode before being sent as service_id.
        operatorParams.put("service_id", AppUtils.encode(serviceStatus.serviceId));
        new ApiRequest(this, this, ApiUrls.OPERATORS, operatorParams, this, true).send();

        // the lookup task supplies its own context, activity and listener to the request
        ApiTask lookupTask = new ApiTask(this, this, this, 2);
        HashMap<String, String> lookupParams = new HashMap<>();
        // lookupParams stays empty, and the reply goes to lookupTask rather than to onResponse.
        new ApiRequest((Context) lookupTask.context, (Activity) lookupTask.activity, ApiUrls.lookupUrl, lookupParams, lookupTask, true).send();

        // Watcher mode 0 watches the typed number; mode 1, attached further down to txtOperatorID,
        // also sees ids written by lookups and pickers.
        mobileNumber.addTextChangedListener(new MobileNumberWatcher(this, 0));
        // Indices 0 to 4 select the action for operator, circle, plan, roffer and plan sheet, in
        // that order.
        operator.setOnClickListener(new PrepaidClickListener(this, 0));
        circle.setOnClickListener(new PrepaidClickListener(this, 1));
        txtPlan.setOnClickListener(new PrepaidClickListener(this, 2));
        txtRoffer.setOnClickListener(new PrepaidClickListener(this, 3));
        txtPlanSheet.setOnClickListener(new PrepaidClickListener(this, 4));

        ViewUtils.addClickEffect(btnProceedPayment, operator, txtPlan, txtRoffer, txtPlanSheet);

        // Recent recharges are requested with service_type; the reply goes to a MultiTypeHolder,
        // and the last flag is false, unlike the other two requests.
        HashMap<String, String> contactParameters = new HashMap<>();
        contactParameters.put("service_type", AppUtils.encode(serviceStatus.serviceId));
        MultiTypeHolder holder = new MultiTypeHolder(this, this, this, contactParameters);
        new ApiRequest(MobilePrepaid.this, MobilePrepaid.this, ApiUrls.recentRechargesUrl, contactParameters, holder, false).send();

        txtOperatorID.addTextChangedListener(new MobileNumberWatcher(this, 1));

        // The contact-book icon sits at the end of the number field, and touches on the field go
        // to ContactPermissionTouchListener.
        mobileNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contact_book, 0);
        mobileNumber.setOnTouchListener(new ContactPermissionTouchListener(this));
    }

    /**
     * Validates the form and, when it passes, opens MobilePrepaidConfirm with code 2001 so the
     * outcome returns to onActivityResult.
     */
    public void onProceedRechargeClick(View source) {
        String mobile = mobileNumber.getText().toString().trim();
        String adfAmount = amount.getText().toString().trim();

        // Unparseable text counts as 0.0: "abc" and "" both give 0.0 and fail the amount check
        // below, as does "-5", while "10" passes.
        Double Amount = 0.0;
        try {
            Amount = Double.parseDouble(adfAmount);
        } catch (Exception e) {
            Amount = 0.0;
        }

        Boolean isValid = true;
        View focusView = null;
        // Checks run in this order and stop at the first failure, so only one error shows at a
        // time. Operator and circle problems produce a message rather than a field error and move
        // no focus.
        if (mobile.equals("")) {
            isValid = false;
            mobileNumber.setError(getResources().getString(R.string.please_enter_mobile_number));
            focusView = mobileNumber;
        } else if (mobile.length() != 10 || !AppUtils.isValidMobile(mobile)) {
            isValid = false;
            mobileNumber.setError(getResources().getString(R.string.invalid_mobile_number));
            focusView = mobileNumber;
        } else if (DateUtils.textEquals(txtOperatorID, "") || DateUtils.textEquals(txtOperatorID, "0")) {
            isValid = false;
            AppUtils.showMessage(this, getResources().getString(R.string.please_select_operator));
        } else if (DateUtils.textEquals(circleID, "") || DateUtils.textEquals(circleID, "0")) {
            isValid = false;
            AppUtils.showMessage(this, getResources().getString(R.string.please_select_circle));
        } else if (Amount.compareTo(0.0) <= 0) {
            isValid = false;
            amount.setError(getResources().getString(R.string.please_enter_amount));
            focusView = amount;
        }

        if (focusView != null) {
            focusView.requestFocus();
        }

        if (isValid) {
            try {
                Intent intent = new Intent(this, MobilePrepaidConfirm.class);
                intent.putExtra("service_status", serviceStatus);
                intent.putExtra("operator_id", txtOperatorID.getText().toString().trim());
                intent.putExtra("operator_name", operator.getText().toString().trim());
                // The operator image is found by id in operators and converted with toImageParam
                // before being sent.
                intent.putExtra("operator_image", AppUtils.toImageParam(AppUtils.findOperatorImage(txtOperatorID.getText().toString(), operators)));
                intent.putExtra("mobile_number", mobileNumber.getText().toString().trim());
                intent.putExtra("circle_id", circleID.getText().toString().trim());
                intent.putExtra("circle", circle.getText().toString().trim());
                intent.putExtra("amount", amount.getText().toString().trim());
                intent.putExtra("has_promo", hasPromo);

                // The plan extra is added only when txtDescription holds text, which the 5477
                // result sets.
                String txtPln = txtDescription.getText().toString().trim();
                if (!txtPln.equals("")) {
                    intent.putExtra("plan", txtPln);
                }

                startActivityForResult(intent, 2001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a phone-number picker with code 1001; when no app can handle it, a message is shown
     * instead of crashing.
     */
    public final void pickContact() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(Phone.CONTENT_TYPE);
        try {
            startActivityForResult(contactPickerIntent, 1001);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            AppUtils.showMessage(this, getResources().getString(R.string.no_contact_app));
        }
    }

    /**
     * For code 6571, a grant opens the contact picker and anything else shows a denial message.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 6571: {
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    AppUtils.showMessage(this, getResources().getString(R.string.permission_denied));
                }
            }
        }
    }

    /**
     * Starts ApiTask mode 1 on every resume, including the first one right after onCreate.
     */
    @Override
    public final void onResume() {
        super.onResume();

        new ApiTask(this, this, this, 1).start();
    }

    /**
     * Rebuilds the recent-recharge list from scratch, one inflated row per entry.
     */
    @Override
    public final void onHistoryLoaded(ArrayList history) {
        layHistoryList.removeAllViews();

        for (int i = 0; i < history.size(); i++) {
            // A separator goes before every row but the first, so n rows get n-1 separators.
            if (i > 0) {
                View view = LayoutInflater.from(this).inflate(R.layout.separator, null);

                layHistoryList.addView(view);
            }

            View view = LayoutInflater.from(this).inflate(R.layout.home_history_layout, null);
            ImageView imgIcon = view.findViewById(R.id.imgIcon);
            TextView txtRechargeNo = view.findViewById(R.id.txtNumber);
            TextView txtAmount = view.findViewById(R.id.txtAmount);
            TextView txtDate = view.findViewById(R.id.txtDate);
            TextView txtStatus = view.findViewById(R.id.txtStatus);

            // Each entry must be a HashMap of strings; the cast is unchecked.
            HashMap<String, String> item = (HashMap<String, String>) history.get(i);
            final String rechargeID = item.get("recharge_id");
            final String operatorID = item.get("operator_id");
            String operatorImage = item.get("operator_image");

            // The icon URL is ApiUrls.imageBase with the entry's operator_image appended.
            AppUtils.loadImage(this, imgIcon, ApiUrls.imageBase + operatorImage);
            txtRechargeNo.setText(item.get("number"));
            txtAmount.setText(item.get("amount"));
            txtDate.setText(item.get("date"));
            String status = item.get("status");

            // A status matching none of the five cases keeps the layout's default text and colour.
            if (DateUtils.matches(1, status)) {
                txtStatus.setTextColor(getResources().getColor(R.color.txt_primary));
                txtStatus.setText(R.string.success);
            } else if (DateUtils.matches(2, status)) {
                txtStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                txtStatus.setText(R.string.failed);
            } else if (DateUtils.matches(3, status)) {
                txtStatus.setTextColor(getResources().getColor(R.color.button_color));
                txtStatus.setText(R.string.pending);
            } else if (DateUtils.matches(4, status)) {
                txtStatus.setTextColor(getResources().getColor(R.color.colorSupport));
                txtStatus.setText(R.string.refunded);
            } else if (DateUtils.matches(5, status)) {
                txtStatus.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txtStatus.setText(R.string.locked);
            }

            // The row's click listener receives the raw status and the recharge id.
            view.setOnClickListener(new PositionClickListener(MobilePrepaid.this, status, rechargeID, 2));
            ViewUtils.addClickEffect(view);

            layHistoryList.addView(view);
        }

        // An empty list leaves layHistory's visibility as it was.
        if (layHistoryList.getChildCount() > 0) {
            layHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the title; ID is not used here.
     */
    @Override
    public final void onWalletBalances(String Title, String ID) {
        oprTitle.setText(Title);
    }

}
