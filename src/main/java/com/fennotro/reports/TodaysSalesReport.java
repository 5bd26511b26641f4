/*
 * Shows a balance and sales summary for a date range. onCreate fills both date fields with today's
 * date in dd/MM/yyyy, shows the customer's name, area and balance from AppUtils.customer, starts a
 * RefreshTrigger and immediately calls loadReport. loadReport converts the two fields to
 * yyyy-MM-dd and posts them. onResponse parses eight amounts from the reply, rounds each to two
 * decimals and passes title and value pairs to showRecords, which rebuilds the grid. The date
 * click handlers open a picker seeded from the current field text, and onSearchClick just reruns
 * loadReport.
 */
package com.fennotro.reports;

import core.RefreshListener;
import app.adapter.ResponseListener;
import app.adapter.AppUtils;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

import app.ui.MultiModeTask;

import app.ui2.TodaysSalesDateListener;
import app.ui2.ViewLayoutListener;

import refresh.RefreshTrigger;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import com.fennotro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import util.DateUtils;

import org.json.JSONObject;


public class TodaysSalesReport extends ActivityBase implements RefreshListener, ResponseListener {
    public TextView profileAreaText;
    public TextView profileBalanceText;
    public TextView profileNameText;
    public EditText fromDateInput, toDateInput;
    public ImageView logoImage;
    public GridLayout summaryContainer;
    public Button searchButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_todays_sales_report);
        getSupportActionBar().setTitle((int) R.string.title_todays_sales_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        this.fromDateInput = (EditText) findViewById(R.id.fromDateInput);
        this.toDateInput = (EditText) findViewById(R.id.toDateInput);
        this.searchButton = (Button) findViewById(R.id.searchButton);
        this.profileNameText = (TextView) findViewById(R.id.profileNameText);
        this.profileAreaText = (TextView) findViewById(R.id.profileAreaText);
        this.profileBalanceText = (TextView) findViewById(R.id.profileBalanceText);
        this.summaryContainer = (GridLayout) findViewById(R.id.summaryContainer);
        this.logoImage = (ImageView) findViewById(R.id.logoImage);
        // Both fields start on the current day, so the first loadReport call in onCreate asks for
        // a single-day range.
        this.fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        this.toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // AppUtils.customer must already be set before this screen opens; its first and last name
        // are joined with one space.
        this.profileNameText.setText(AppUtils.customer.firstName + " " + AppUtils.customer.lastName);
        this.profileAreaText.setText(AppUtils.customer.area);
        this.profileBalanceText.setText(AppUtils.customer.balance);
        // The activity is passed three times and, as a RefreshListener, supplies the onRefresh
        // method below.
        new RefreshTrigger(this, this, this, Boolean.FALSE).start();
        ViewUtils.addClickEffect(this.fromDateInput, this.toDateInput, this.searchButton);
        // The request goes out at the end of onCreate, after the date fields hold today's date,
        // because loadReport reads them.
        loadReport();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens a date picker for the start field; if the field's text fails to parse, the date used
     * is whatever DateUtils.handleParseException returns.
     */
    public void onFromDateClick(View v) {
        Date fromDate;
        // The calendar starts at the current moment and is moved to the field's date only when the
        // field is not empty.
        Calendar c = Calendar.getInstance();
        if (!DateUtils.textEquals(this.fromDateInput, "")) {
            try {
                fromDate = new SimpleDateFormat("dd/MM/yyyy").parse(this.fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                fromDate = DateUtils.handleParseException(e);
            }
            c.setTime(fromDate);
        }
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, which
        // is the form DatePickerDialog takes, so no adjustment is needed.
        int year = c.get(1);
        int month = c.get(2);
        int day = c.get(5);
        // The listener's second argument is 0 here and 1 in onToDateClick; apart from that and the
        // field read, the two handlers are the same.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new TodaysSalesDateListener(this, 0), year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        DateUtils.showDatePicker(datePicker, datePickerDialog);
    }

    public void onToDateClick(View v) {
        Date toDate;
        Calendar c = Calendar.getInstance();
        if (!DateUtils.textEquals(this.toDateInput, "")) {
            try {
                toDate = new SimpleDateFormat("dd/MM/yyyy").parse(this.toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                toDate = DateUtils.handleParseException(e);
            }
            c.setTime(toDate);
        }
        int year = c.get(1);
        int month = c.get(2);
        int day = c.get(5);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new TodaysSalesDateListener(this, 1), year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        DateUtils.showDatePicker(datePicker, datePickerDialog);
    }

    public final void showRecords(ArrayList<HashMap<String, String>> items) {
        // Clearing first makes each call replace the summary rather than add to it.
        this.summaryContainer.removeAllViews();
        for (HashMap<String, String> item : items) {
            View summaryItem = LayoutInflater.from(this).inflate(R.layout.item_todays_sales_summary, null);
            TextView summaryTitle = summaryItem.findViewById(R.id.summaryTitle);
            TextView summaryValue = summaryItem.findViewById(R.id.summaryValue);
            // Every map needs both title and value keys, or toString on the missing entry throws;
            // the maps built in onResponse always carry both.
            summaryTitle.setText(item.get("title").toString());
            summaryValue.setText(item.get("value").toString());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // GridLayout.UNDEFINED is Integer.MIN_VALUE, so the column is chosen automatically,
            // and the weight of 1.0 shares the row width evenly among the columns.
            params.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1.0f);
            this.summaryContainer.addView(summaryItem, params);
        }
        // A new ViewLayoutListener is added on each rebuild, after all items are in the grid.
        this.summaryContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, 0));
    }

    @Override
    public final void onRefresh() {
        // An account id that is empty or only spaces skips the task entirely.
        if (!AppUtils.customer.accountId.trim().equals("")) {
            // The URL is baseUrl with the account id appended directly; no separator is added
            // here.
            new MultiModeTask(this, 2).execute(new String[]{ApiUrls.baseUrl + AppUtils.customer.accountId});
        }
    }

    @Override
    public final void onResponse(String response, boolean error) {
        // An error response leaves the current summary as it is.
        if (!error) {
            // A body of exactly "1" is treated as invalid: a message is shown and the existing
            // summary is not cleared.
            if (response.equals("1")) {
                AppUtils.showMessage(this, getResources().getString(R.string.invalid_response));
                return;
            }
            try {
                // Every key below must be present. A missing one throws JSONException, which drops
                // the whole update; the catch at the end logs it, clears the summary and shows a message.
                JSONObject object = new JSONObject(response);
                String openingBalance = object.getString("opening_balance");
                String closingBalance = object.getString("closing_balance");
                String totalRecharge = object.getString("total_recharge");
                String addBalance = object.getString("add_balance");
                String transferAmt = object.getString("transfer_amt");
                String refundAmt = object.getString("refund_amt");
                String commission = object.getString("commission");
                String surcharge = object.getString("surcharge");
                BigDecimal openingBalanceBy;
                // Each amount is parsed on its own. Text that is not a number, such as an empty
                // string or the text null, becomes zero instead of failing the update, so it shows
                // as 0.00.
                try {
                    openingBalanceBy = new BigDecimal(openingBalance);
                } catch (Exception e) {
                    openingBalanceBy = BigDecimal.ZERO;
                }
                BigDecimal closingBalanceBy;
                try {
                    closingBalanceBy = new BigDecimal(closingBalance);
                } catch (Exception e) {
                    closingBalanceBy = BigDecimal.ZERO;
                }
                BigDecimal totalRechargeBy;
                try {
                    totalRechargeBy = new BigDecimal(totalRecharge);
                } catch (Exception e) {
                    totalRechargeBy = BigDecimal.ZERO;
                }
                BigDecimal addBalanceBy;
                try {
                    addBalanceBy = new BigDecimal(addBalance);
                } catch (Exception e) {
                    addBalanceBy = BigDecimal.ZERO;
                }
                BigDecimal autoTransferBy;
                try {
                    autoTransferBy = new BigDecimal(transferAmt);
                } catch (Exception e) {
                    autoTransferBy = BigDecimal.ZERO;
                }
                BigDecimal refundAmtBy;
                try {
                    refundAmtBy = new BigDecimal(refundAmt);
                } catch (Exception e) {
                    refundAmtBy = BigDecimal.ZERO;
                }
                BigDecimal commissionAmtBy;
                try {
                    commissionAmtBy = new BigDecimal(commission);
                } catch (Exception e) {
                    commissionAmtBy = BigDecimal.ZERO;
                }
                BigDecimal surchargeAmtBy;
                try {
                    surchargeAmtBy = new BigDecimal(surcharge);
                } catch (Exception e) {
                    surchargeAmtBy = BigDecimal.ZERO;
                }
                // The display order differs from the read order: opening, closing, add balance,
                // auto transfer, total recharge, refund, commission, surcharge.
                ArrayList<HashMap<String, String>> showRecords = new ArrayList<>();
                HashMap<String, String> openingBalance2 = new HashMap<>();
                openingBalance2.put("title", getResources().getString(R.string.opening_balance));
                // Two decimals with half-up rounding: 12.345 shows as 12.35 and 7 as 7.00.
                // toPlainString keeps values out of exponent form, so 1E+3 shows as 1000.00.
                openingBalance2.put("value", openingBalanceBy.setScale(2, RoundingMode.HALF_UP).toPlainString());
                showRecords.add(openingBalance2);
                HashMap<String, String> closingBalance2 = new HashMap<>();
                closingBalance2.put("title", getResources().getString(R.string.closing_balance));
                closingBalance2.put("value", closingBalanceBy.setScale(2, RoundingMode.HALF_UP).toPlainString());
                showRecords.add(closingBalance2);
                HashMap<String, String> addBalance2 = new HashMap<>();
                addBalance2.put("title", getResources().getString(R.string.add_balance));
                addBalance2.put("value", addBalanceBy.setScale(2, RoundingMode.HALF_UP).toPlainString());
                showRecords.add(addBalance2);
                // The map named closingBalance3 carries the auto transfer row, built from
                // transfer_amt.
                HashMap<String, String> closingBalance3 = new HashMap<>();
                closingBalance3.put("title", getResources().getString(R.string.auto_transfer));
                closingBalance3.put("value", autoTransferBy.setScale(2, RoundingMode.HALF_UP).toPlainString());
                showRecords.add(closingBalance3);
                HashMap<String, String> totalRecharge2 = new HashMap<>();
                totalRecharge2.put("title", getResources().getString(R.string.total_recharge));
                totalRecharge2.put("value", totalRechargeBy.setScale(2, RoundingMode.HALF_UP).toPlainString());
                showRecords.add(totalRecharge2);
                HashMap<String, String> refundAmt2 = new HashMap<>();
                refundAmt2.put("title", getResources().getString(R.string.refund_amt));
                refundAmt2.put("value", refundAmtBy.setScale(2, RoundingMode.HALF_UP).toPlainString());
                showRecords.add(refundAmt2);
                HashMap<String, String> commission2 = new HashMap<>();
                commission2.put("title", getResources().getString(R.string.commission));
                commission2.put("value", commissionAmtBy.setScale(2, RoundingMode.HALF_UP).toPlainString());
                showRecords.add(commission2);
                HashMap<String, String> surcharge2 = new HashMap<>();
                surcharge2.put("title", getResources().getString(R.string.surcharge));
                surcharge2.put("value", surchargeAmtBy.setScale(2, RoundingMode.HALF_UP).toPlainString());
                showRecords.add(surcharge2);
                showRecords(showRecords);
            } catch (Exception e2) {
                e2.printStackTrace();
                // Any other failure empties the grid, so old figures are not left beside the error
                // message.
                this.summaryContainer.removeAllViews();
                AppUtils.showMessage(this, getResources().getString(R.string.invalid_response));
            }
        }
    }

    public final void loadReport() {
        String str;
        HashMap<String, String> params = new HashMap<>();
        // Blank or unparsable fields are sent as an empty from_date or to_date rather than left
        // out.
        if (!DateUtils.textEquals(this.fromDateInput, "")) {
            try {
                Date fromDate = new SimpleDateFormat("dd/MM/yyyy").parse(this.fromDateInput.getText().toString().trim());
                // Reformats the date for the request: a day/month/year field with slashes becomes
                // year-month-day with dashes. The parser is lenient by default, so an out-of-range
                // day such as 32 rolls into the next month instead of failing.
                str = new SimpleDateFormat("yyyy-MM-dd").format(fromDate);
            } catch (ParseException e) {
                e.printStackTrace();
                str = "";
            }
        } else {
            str = "";
        }
        String toDate = "";
        if (!DateUtils.textEquals(this.toDateInput, "")) {
            try {
                Date toDate2 = new SimpleDateFormat("dd/MM/yyyy").parse(this.toDateInput.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(toDate2);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
        params.put("from_date", AppUtils.encode(str));
        params.put("to_date", AppUtils.encode(toDate));
        // Each call sends a fresh request built from the current field text, so a search repeats
        // exactly this path.
        new ApiRequest(this, this, ApiUrls.todaysSalesReportUrl, params, this, true).send();
    }

    public void onSearchClick(View v) {
        loadReport();
    }
}
