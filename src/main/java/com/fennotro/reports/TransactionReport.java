/*
 * Lists the user's transactions, either filtered by date range and number or for one recharge ID
 * passed in the launching Intent. onCreate sets both date fields to today in dd/MM/yyyy, shows a
 * shimmer and calls loadTransactions. loadTransactions builds the encoded request parameters and
 * sends them with ApiRequest. onResponse parses the JSON array into one string map per entry,
 * swaps the shimmer for the list and hands the maps to EarningAdapter. The date fields are edited
 * through DatePickerDialogs, each given a TransactionReportDateListener holding this activity and
 * a flag: 1 for the from-date, 0 for the to-date. The search button reloads the list using the
 * current fields.
 */
package com.fennotro.reports;

import app.adapter.AppUtils;
import app.adapter.EarningAdapter;
import app.adapter.ResponseListener;
import app.adapter.ApiUrls;
import app.ui2.TransactionReportDateListener;
import base.ActivityBase;
import util.DateUtils;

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
import com.fennotro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionReport extends ActivityBase implements ResponseListener {

    /**
     * The date fields hold dd/MM/yyyy text; loadTransactions converts it to yyyy-MM-dd before
     * sending.
     */
    public EditText fromDateInput, toDateInput, numberInput;
    public ListView reportList;
    public RelativeLayout emptyView;
    public ShimmerFrameLayout loadingShimmer;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_report);

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        Button searchButton = findViewById(R.id.searchButton);
        reportList = findViewById(R.id.reportList);
        numberInput = findViewById(R.id.numberInput);
        emptyView = findViewById(R.id.emptyView);
        loadingShimmer = findViewById(R.id.loadingShimmer);

        getSupportActionBar().setTitle(R.string.transaction_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // Both fields start at today's date, so the first load without a recharge ID asks for a
        // single day.
        fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        // The list stays hidden and the shimmer shown until onResponse reverses both.
        reportList.setVisibility(View.GONE);
        loadingShimmer.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // With a recharge_id extra, the first load filters by that ID and ignores the date and
        // number fields. It passes false for isShowLoader, as on the path without the extra.
        if (intent.hasExtra("recharge_id")) {
            loadTransactions(intent.getStringExtra("recharge_id"), false);
        } else {
            loadTransactions(null, false);
        }
    }

    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();

        Date fromDate;
        // A non-empty field seeds the picker with its own date, and an empty one leaves the
        // calendar at the current time. If parsing fails, the picker uses whatever
        // DateUtils.handleParseException returns.
        if (!DateUtils.textEquals(fromDateInput, "")) {
            try {
                SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
                fromDate = originalFormat.parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                fromDate = DateUtils.handleParseException(e);
            }
            calendar.setTime(fromDate);
        }

        // Calendar.MONTH is zero-based, which is the form DatePickerDialog takes, so the value
        // goes in unchanged.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // Create a date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new TransactionReportDateListener(this, 1), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();

        Date toDate;
        // Same seeding as onFromDateClick, but it reads the to-date field.
        if (!DateUtils.textEquals(toDateInput, "")) {
            try {
                SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
                toDate = originalFormat.parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                toDate = DateUtils.handleParseException(e);
            }
            calendar.setTime(toDate);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // Create a date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new TransactionReportDateListener(this, 0), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onSearchClick(View view) {
        // A search always uses the fields, never a recharge ID, and passes true for isShowLoader.
        loadTransactions(null, true);
    }

    public final void loadTransactions(String rechargeID, Boolean isShowLoader) {
        HashMap<String, String> params = new HashMap<>();
        // The user ID is always sent, encoded through AppUtils.encode like the recharge ID and the
        // dates below.
        params.put("id", AppUtils.encode(AppUtils.userId));

        // The two modes exclude each other: the number and the dates are sent only when rechargeID
        // is null.
        if (rechargeID != null) {
            params.put("recharge_id", AppUtils.encode(rechargeID));
        } else {
            DateUtils.putText(numberInput, params, "number");

            // Stays empty when the field is blank or fails to parse, and is still sent empty.
            // SimpleDateFormat is lenient by default, so an out-of-range value such as day 32
            // rolls into the next month instead of failing. Day/month/year text is reordered into
            // year-month-day.
            String fromDate = "";
            if (!DateUtils.textEquals(fromDateInput, "")) {
                SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date;
                try {
                    date = originalFormat.parse(fromDateInput.getText().toString().trim());
                    SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                    fromDate = targetFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            String toDate = "";
            if (!DateUtils.textEquals(toDateInput, "")) {
                SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date;
                try {
                    date = originalFormat.parse(toDateInput.getText().toString().trim());
                    SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                    toDate = targetFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // In field mode both dates are always sent, even when empty.
            params.put("from_date", AppUtils.encode(fromDate));
            params.put("to_date", AppUtils.encode(toDate));
        }

        new ApiRequest(TransactionReport.this, TransactionReport.this, ApiUrls.transactionReportUrl, params, TransactionReport.this, isShowLoader).send();
    }

    @Override
    public final void onResponse(String result, boolean isConnected) {
        // The shimmer is swapped for the list before parsing, so it clears even when parsing
        // fails.
        if (!isConnected) {
            reportList.setVisibility(View.VISIBLE);
            loadingShimmer.setVisibility(View.GONE);
            ArrayList<HashMap<String, String>> arraylist = new ArrayList<>();

            try {
                // A missing key in any entry throws JSONException, which ends the loop. Entries
                // parsed before that one are kept and shown.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String wallet_id = jsonObject.getString("wallet_id");
                    String credit_amount = jsonObject.getString("credit_amount");
                    String debit_amount = jsonObject.getString("debit_amount");
                    String wallet_balance = jsonObject.getString("wallet_balance");
                    String transaction_type = jsonObject.getString("transaction_type");
                    String fund_request_id = jsonObject.getString("fund_request_id");
                    String fund_transfer_id = jsonObject.getString("fund_transfer_id");
                    String recharge_id = jsonObject.getString("recharge_id");
                    String commission = jsonObject.getString("commission");
                    String surcharge = jsonObject.getString("surcharge");
                    String operator_id = jsonObject.getString("operator_id");
                    String number = jsonObject.getString("number");
                    String recharge_amount = jsonObject.getString("recharge_amount");
                    String recharge_date = jsonObject.getString("recharge_date");
                    String operator_name = jsonObject.getString("operator_name");
                    String recharge_status = jsonObject.getString("recharge_status");
                    String api_message = jsonObject.getString("api_message");
                    String operator_reference = jsonObject.getString("operator_reference");
                    String request_date = jsonObject.getString("request_date");
                    String request_amount = jsonObject.getString("request_amount");
                    String utr_number = jsonObject.getString("utr_number");
                    String request_status = jsonObject.getString("request_status");
                    String transfer_date = jsonObject.getString("transfer_date");
                    String transfer_amount = jsonObject.getString("transfer_amount");
                    String transfer_status = jsonObject.getString("transfer_status");
                    String downline_id = jsonObject.getString("downline_id");
                    String member_name = jsonObject.getString("member_name");
                    // The JSON key "icon" is stored under the map key "operator_image".
                    String operator_image = jsonObject.getString("icon");
                    String created_at = jsonObject.getString("created_at");

                    // roffer is the only optional key; it defaults to empty when absent.
                    String roffer = "";
                    if (jsonObject.has("roffer")) {
                        roffer = jsonObject.getString("roffer");
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("wallet_id", wallet_id);
                    map.put("credit_amount", credit_amount);
                    map.put("debit_amount", debit_amount);
                    map.put("wallet_balance", wallet_balance);
                    map.put("transaction_type", transaction_type);
                    map.put("fund_request_id", fund_request_id);
                    map.put("fund_transfer_id", fund_transfer_id);
                    map.put("recharge_id", recharge_id);
                    map.put("commission", commission);
                    map.put("surcharge", surcharge);
                    map.put("operator_id", operator_id);
                    // A number that is the literal text "null" is stored as empty. Every other
                    // field keeps "null" as it is.
                    if (number.equals("null")) {
                        map.put("number", "");
                    } else {
                        map.put("number", number);
                    }
                    map.put("recharge_amount", recharge_amount);
                    map.put("recharge_date", recharge_date);
                    map.put("operator_name", operator_name);
                    map.put("recharge_status", recharge_status);
                    map.put("api_message", api_message);
                    map.put("operator_reference", operator_reference);
                    map.put("request_date", request_date);
                    map.put("request_amount", request_amount);
                    map.put("utr_number", utr_number);
                    map.put("request_status", request_status);
                    map.put("transfer_date", transfer_date);
                    map.put("transfer_amount", transfer_amount);
                    map.put("transfer_status", transfer_status);
                    map.put("downline_id", downline_id);
                    map.put("member_name", member_name);
                    map.put("operator_image", operator_image);
                    map.put("created_at", created_at);
                    map.put("roffer", roffer);
                    arraylist.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is built even from an empty list. Its context, layoutId and items fields
            // are then set again to the same values as the constructor arguments.
            EarningAdapter adapter = new EarningAdapter(TransactionReport.this, R.layout.earn_report_row, arraylist, 5);
            adapter.context = TransactionReport.this;
            adapter.layoutId = R.layout.earn_report_row;
            adapter.items = arraylist;
            reportList.setAdapter(adapter);
            // Set after the adapter, so an empty or partly failed result shows emptyView when no
            // rows remain.
            reportList.setEmptyView(emptyView);

        }
    }

}
