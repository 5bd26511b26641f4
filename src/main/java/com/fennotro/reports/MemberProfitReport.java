/*
 * Shows one member's profit entries between two dates, with a profit total and an amount total.
 * onCreate puts today's date in both date fields. When the intent carries a MemberDetails under
 * "Details", onCreate takes its memberId and loads the report at once. The two date-click handlers
 * open pickers seeded from the text already in each field. loadReport turns the fields into
 * yyyy-MM-dd values and sends them with the encoded member id. Because this activity is the
 * ResponseListener, the reply comes back to onResponse, which builds EarningItem rows, sums the
 * amounts and binds a fresh EarningAdapter.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.EarningAdapter;
import app.adapter.MemberDetails;
import app.adapter.ResponseListener;

import app.ui2.MemberProfitDateSetListener;
import app.ui2.EarningItem;
import app.ui2.ItemClickListener;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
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

public class MemberProfitReport extends ActivityBase implements ResponseListener {

    public ListView listView;
    public EditText fromDateField, toDateField;
    public TextView totalProfit, totalAmount;
    /**
     * Stays empty unless the intent carries "Details"; loadReport encodes and sends it even when
     * it is empty.
     */
    public String memberId = "";
    public RelativeLayout emptyView;
    /**
     * Placeholder shown in place of listView until the first successful reply swaps the two.
     */
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_profit_report);

        fromDateField = findViewById(R.id.fromDateField);
        toDateField = findViewById(R.id.toDateField);
        Button searchBtn = findViewById(R.id.searchBtn);
        listView = findViewById(R.id.listView);
        totalProfit = findViewById(R.id.totalProfit);
        totalAmount = findViewById(R.id.totalAmount);
        emptyView = findViewById(R.id.emptyView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        getSupportActionBar().setTitle(R.string.profit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // The fields are seeded in the same dd/MM/yyyy pattern that the click handlers and
        // loadReport parse, so the first automatic load covers only the current day.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy");

        fromDateField.setText(sfd.format(new Date()));
        toDateField.setText(sfd.format(new Date()));

        Intent intent = getIntent();
        // Without this extra no request is sent and the views keep their layout visibility until
        // onSearchClick is used.
        if (intent.hasExtra("Details")) {
            MemberDetails memberDetails = (MemberDetails) intent.getSerializableExtra("Details");
            getSupportActionBar().setSubtitle(memberDetails.firstName + " " + memberDetails.lastName + " (" + memberDetails.displayId + ")");
            memberId = memberDetails.memberId;

            listView.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            // The refresh flag is false for this first load and true from onSearchClick;
            // ApiRequest receives it as given.
            loadReport(false);
        }
    }

    public void onFromDateClick(View view) {
        Calendar myCalendar = Calendar.getInstance();

        // With an empty field the picker opens on the current date; text that fails to parse takes
        // its date from DateUtils.handleParseException instead.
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

        // The second argument, 0 here and 1 in onToDateClick, is the only difference between the
        // listeners the two pickers get.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new MemberProfitDateSetListener(this, 0), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Same steps as onFromDateClick, but for toDateField and with listener argument 1.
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

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new MemberProfitDateSetListener(this, 1), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Each non-empty field is reparsed from dd/MM/yyyy and re-emitted as yyyy-MM-dd, so the
     * request always follows the server pattern whatever the picker wrote.
     */
    public final void loadReport(Boolean isSwipeRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppUtils.encode(memberId));
        String fromDate = "", toDate = "";

        // An empty field, or one whose text fails to parse, leaves fromDate as the empty string; a
        // parse failure only prints its stack trace.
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

        // Both date keys are always sent, even when their value is empty.
        params.put("from_date", AppUtils.encode(fromDate));
        params.put("to_date", AppUtils.encode(toDate));

        ApiRequest volleyService = new ApiRequest(this, this, ApiUrls.memberProfitReport, params, this, isSwipeRefresh);
        volleyService.send();
    }

    /**
     * Reloads with the dates the fields hold at the moment of the click.
     */
    public void onSearchClick(View view) {
        loadReport(true);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // On error nothing here runs, so the shimmer, the list visibility and the previous adapter
        // all stay as they were.
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);

            ArrayList<EarningItem> earningList = new ArrayList<>();

            // Starting both sums at zero means an empty array shows 0.00 profit and an amount of
            // 0.
            BigDecimal total = new BigDecimal("0.0");
            BigDecimal totalCredit = new BigDecimal("0.0");
            try {
                // getString throws JSONException for a missing key, and the catch sits outside the
                // loop, so parsing stops at that row while earlier rows and their sums are still
                // shown.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String rechargeNumber = jsonObject.getString("number");
                    String paidAmount = jsonObject.getString("recharge_amount");
                    String operatorId = jsonObject.getString("operator_id");
                    String operatorName = jsonObject.getString("operator_name");
                    String service = jsonObject.getString("service");
                    String creditAmount = jsonObject.getString("credit_amount");
                    // These values are never used, yet they are still read with getString, so each
                    // key must be present or the row fails.
                    @SuppressWarnings("unused") String debit_amount = jsonObject.getString("debit_amount");
                    @SuppressWarnings("unused") String walletBalance = jsonObject.getString("wallet_balance");
                    @SuppressWarnings("unused") String transactionType = jsonObject.getString("transaction_type");
                    String txnId = jsonObject.getString("txn_id");
                    @SuppressWarnings("unused") String remark = jsonObject.getString("remark");
                    String date = jsonObject.getString("recharge_date");
                    String status = jsonObject.getString("name");
                    String icon = jsonObject.getString("icon");

                    // Text that is not a number, such as null, counts as zero both in the row and
                    // in the totals.
                    BigDecimal a;
                    try {
                        a = new BigDecimal(paidAmount);
                    } catch(Exception e) {
                        a = new BigDecimal("0");
                    }

                    BigDecimal b;
                    try {
                        b = new BigDecimal(creditAmount);
                    } catch(Exception e) {
                        b = new BigDecimal("0");
                    }

                    // Server timestamps are in 24-hour form; if one fails to parse, the stack
                    // trace is printed and the row shows the current time instead.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dateObj = new Date();
                    try {
                        dateObj = inputDate.parse(date);
                    }
                    catch (ParseException e) { e.printStackTrace(); }

                    // Output is 12-hour with an AM/PM marker, so hour 14 shows as 02 with PM.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat outputDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    date = outputDate.format(dateObj);

                    // getString returns the text null for a JSON null, and that text is shown as
                    // empty. The paid amount drops trailing zeros but prints plainly: 100.00 gives
                    // 100 rather than 1E+2, 150.50 gives 150.5, and any zero prints as 0. The
                    // credit amount is fixed to two places with HALF_UP: 2.345 gives 2.35 and 5
                    // gives 5.00.
                    EarningItem earningItem = new EarningItem(rechargeNumber.equals("null") ? "" : rechargeNumber,
                            a.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0).toPlainString() : a.stripTrailingZeros().toPlainString(),
                            operatorId, txnId, b.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                            operatorName, service, date, status, icon);
                    earningList.add(earningItem);

                    // total sums credit_amount (the profit) and feeds totalProfit. totalCredit
                    // sums recharge_amount and feeds totalAmount.
                    total = total.add(b);
                    totalCredit = totalCredit.add(a);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The profit total uses the credit column's two-place HALF_UP rule, and the amount
            // total uses the paid column's trailing-zero rule; both follow a rupee sign.
            totalProfit.setText("₹ " + total.setScale(2, RoundingMode.HALF_UP).toPlainString());
            totalAmount.setText("₹ " + (totalCredit.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0).toPlainString() : totalCredit.stripTrailingZeros().toPlainString()));

            // Each successful reply binds a new adapter in place of the old one; the empty view
            // appears when the list has no rows.
            EarningAdapter earningAdapter = new EarningAdapter(MemberProfitReport.this, earningList);
            listView.setAdapter(earningAdapter);
            listView.setEmptyView(emptyView);
            // The click listener is rebuilt with argument 1 on every reply.
            listView.setOnItemClickListener(new ItemClickListener(this, 1));
        }
    }

    /**
     * Up navigation goes through onBackPressed so it acts like the Back key; the superclass result
     * is still returned.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
