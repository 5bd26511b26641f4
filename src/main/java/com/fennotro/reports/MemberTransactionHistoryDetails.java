/*
 * Shows one member's transactions between two dates. onCreate puts today's date in both fields.
 * When a MemberDetails is passed under "Details", onCreate takes its memberId and loads at once.
 * The date-click handlers open pickers seeded from each field's text, each with a
 * MemberHistoryDateListener built with 0 or 1. loadReport sends the encoded id and the two dates
 * as yyyy-MM-dd. The reply reaches onResponse, which maps each JSON object to a TransactionDetails
 * and binds a new MultiTypeAdapter. memberId and the two date fields are the state every
 * loadReport call reads.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.MemberDetails;
import app.adapter.MultiTypeAdapter;
import app.adapter.ResponseListener;
import app.adapter.TransactionDetails;

import app.ui2.MemberHistoryDateListener;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberTransactionHistoryDetails extends ActivityBase implements ResponseListener {

    public ListView listView;
    public EditText fromDateField, toDateField;
    /**
     * Empty unless the intent carries "Details"; loadReport encodes and sends it in either case.
     */
    public String memberId = "";
    public RelativeLayout emptyView;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_transaction_history_details);

        fromDateField = findViewById(R.id.fromDateField);
        toDateField = findViewById(R.id.toDateField);
        Button searchBtn = findViewById(R.id.searchBtn);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // The seed uses the same dd/MM/yyyy pattern the handlers parse, so the first load covers
        // today only.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy");

        fromDateField.setText(sfd.format(new Date()));
        toDateField.setText(sfd.format(new Date()));

        Intent intent = getIntent();
        // Without this extra nothing is requested until onSearchClick.
        if (intent.hasExtra("Details")) {
            MemberDetails memberDetails = (MemberDetails) intent.getSerializableExtra("Details");
            getSupportActionBar().setSubtitle(memberDetails.firstName + " " + memberDetails.lastName + " (" + memberDetails.displayId + ")");
            memberId = memberDetails.memberId;

            listView.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            // Passes false for this first load; onSearchClick passes true.
            loadReport(false);
        }
    }

    public void onFromDateClick(View view) {
        Calendar myCalendar = Calendar.getInstance();

        // An empty field opens the picker on the current date; unparseable text takes its date
        // from DateUtils.handleParseException.
        if(!DateUtils.textEquals(fromDateField, "")) {
            Date fromDate;
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                fromDate = sdf.parse(fromDateField.getText().toString().trim());
            } catch (ParseException e) {
                fromDate = DateUtils.handleParseException(e);
            }
            myCalendar.setTime(fromDate);
        }

        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        // The argument 0 is what distinguishes this listener from the one onToDateClick builds
        // with 1.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new MemberHistoryDateListener(this, 0), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Same steps as onFromDateClick, applied to toDateField with listener argument 1.
     */
    public void onToDateClick(View view) {
        Calendar myCalendar = Calendar.getInstance();

        if(!DateUtils.textEquals(toDateField, "")) {
            Date toDate;
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                toDate = sdf.parse(toDateField.getText().toString().trim());
            } catch (ParseException e) {
                toDate = DateUtils.handleParseException(e);
            }
            myCalendar.setTime(toDate);
        }

        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new MemberHistoryDateListener(this, 1), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Builds the request from memberId and both fields; the reply arrives in onResponse because
     * this activity is passed as the ResponseListener.
     */
    public final void loadReport(Boolean isSwipeRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppUtils.encode(memberId));
        String fromDate = "", toDate = "";

        // Text is reparsed from dd/MM/yyyy into yyyy-MM-dd. An empty field or a parse failure
        // leaves the value as the empty string, and a failure only prints its trace.
        if(!DateUtils.textEquals(fromDateField, "")) {
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat inputDate = new SimpleDateFormat("dd/MM/yyyy");
                Date dateObj = inputDate.parse(fromDateField.getText().toString().trim());

                @SuppressLint("SimpleDateFormat") SimpleDateFormat outputDate = new SimpleDateFormat("yyyy-MM-dd");
                fromDate = outputDate.format(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(!DateUtils.textEquals(toDateField, "")) {
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat inputDate = new SimpleDateFormat("dd/MM/yyyy");
                Date dateObj = inputDate.parse(toDateField.getText().toString().trim());

                @SuppressLint("SimpleDateFormat") SimpleDateFormat outputDate = new SimpleDateFormat("yyyy-MM-dd");
                toDate = outputDate.format(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Both date keys are always present, even when their value is empty.
        params.put("from_date", AppUtils.encode(fromDate));
        params.put("to_date", AppUtils.encode(toDate));

        ApiRequest volleyService = new ApiRequest(this, this, ApiUrls.memberTransactionHistory, params, this, isSwipeRefresh);
        volleyService.send();
    }

    /**
     * Reloads using whatever dates the fields hold when the button is tapped.
     */
    public void onSearchClick(View view) {
        loadReport(true);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // On error the view state and the previous adapter are left untouched.
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);

            ArrayList<TransactionDetails> transactionList = new ArrayList<>();

            try {
                // getString throws for any missing key, and the catch sits outside the loop, so
                // one bad row ends parsing while the rows already built are still shown.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Keys whose values go unused are still read, so they must be present as well.
                    @SuppressWarnings("unused") String operatorId = jsonObject.getString("operator_id");
                    String operatorName = jsonObject.getString("operator_name");
                    String rechargeNumber = jsonObject.getString("number");
                    String status = jsonObject.getString("status");
                    String paidAmount = jsonObject.getString("recharge_amount");

                    // A paid amount that is not a number, the text null included, is shown as 0.
                    BigDecimal a;
                    try {
                        a = new BigDecimal(paidAmount);
                    } catch(Exception e) {
                        a = new BigDecimal("0");
                    }

                    String txnId = jsonObject.getString("txn_id");
                    String date = jsonObject.getString("recharge_date");

                    // A timestamp that fails to parse prints its trace, and the row shows the
                    // current time.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dateObj = new Date();
                    try {
                        dateObj = inputDate.parse(date);
                    }
                    catch (ParseException e) { e.printStackTrace(); }

                    // 24-hour server time becomes 12-hour with AM/PM, so hour 14 prints as 02 with
                    // PM.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat outputDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    date = outputDate.format(dateObj);

                    String opr_ref = jsonObject.getString("operator_reference");
                    @SuppressWarnings("unused") String circleId = jsonObject.getString("circle_id");
                    @SuppressWarnings("unused") String circleName = jsonObject.getString("circle_name");
                    String serviceId = jsonObject.getString("service");
                    String apiMsg = jsonObject.getString("api_message");
                    String serviceIcon = jsonObject.getString("icon");
                    // Each optional field that is absent becomes an empty string, so
                    // TransactionDetails never gets a missing value for them.
                    String optional1, optional2, optional3, optional4;
                    if (jsonObject.has("optional1")) {
                        optional1 = jsonObject.getString("optional1");
                    } else {
                        optional1 = "";
                    }
                    if (jsonObject.has("optional2")) {
                        optional2 = jsonObject.getString("optional2");
                    } else {
                        optional2 = "";
                    }
                    if (jsonObject.has("optional3")) {
                        optional3 = jsonObject.getString("optional3");
                    } else {
                        optional3 = "";
                    }
                    if (jsonObject.has("optional4")) {
                        optional4 = jsonObject.getString("optional4");
                    } else {
                        optional4 = "";
                    }

                    // The text null, which getString returns for a JSON null number, becomes
                    // empty. The amount drops trailing zeros but prints plainly: 100.00 gives 100
                    // rather than 1E+2, 49.90 gives 49.9, and zero prints as 0.
                    TransactionDetails transactionDetails = new TransactionDetails(operatorName,
                            rechargeNumber.equals("null") ? "" : rechargeNumber, status,
                            a.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0).toPlainString() : a.stripTrailingZeros().toPlainString(),
                            txnId, date, opr_ref, serviceId, apiMsg, serviceIcon,
                            optional1, optional2, optional3, optional4);
                    transactionList.add(transactionDetails);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every successful reply replaces the adapter, and the third argument is passed as
            // true.
            MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(MemberTransactionHistoryDetails.this, transactionList, true);
            listView.setAdapter(multiTypeAdapter);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Up navigation goes through onBackPressed so it matches the Back key.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
