/*
 * Lists the commission earned per operator between two dates and adds it up. Both date fields
 * start at today, and a search runs at once from onCreate. The date pickers rewrite the fields.
 * onSearchClick reads them back, turns each from the display pattern into year-month-day, and
 * posts them with the user id to the commission report endpoint. onResponse then builds the list
 * rows and a BigDecimal total and hands the rows to EarningAdapter. The empty layout stands in
 * when no rows come back.
 */
package com.fennotro.reports;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.EarningAdapter;
import app.adapter.ResponseListener;
import base.ActivityBase;
import util.DateUtils;

/**
 * The user's commission per operator for a date range (today at first), with the total.
 */
public class CommissionReport extends ActivityBase implements ResponseListener {

    public EditText fromDateInput, toDateInput;
    public Button searchButton;
    public ListView reportList;
    public TextView totalCommissionText;
    public RelativeLayout emptyLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_report);
        getSupportActionBar().setTitle(R.string.report_commission_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        searchButton = findViewById(R.id.searchButton);
        reportList = findViewById(R.id.reportList);
        totalCommissionText = findViewById(R.id.totalCommissionText);
        emptyLayout = findViewById(R.id.emptyLayout);
        // The fields hold dd/MM/yyyy, and parse and the picker both rely on that same pattern.
        String today = DateUtils.formatDate("dd/MM/yyyy", new Date());
        fromDateInput.setText(today);
        toDateInput.setText(today);
        // Called directly with the search button, so the first report (today to today) loads
        // without a tap.
        onSearchClick(searchButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onFromDateClick(View view) {
        pickDate(fromDateInput);
    }

    public void onToDateClick(View view) {
        pickDate(toDateInput);
    }

    private void pickDate(EditText field) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on whatever date the field shows now.
        calendar.setTime(parse(field));
        DatePickerDialog dialog = new DatePickerDialog(this, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // Calendar months are zero-based, as are the picker's, so month goes in unchanged. set
            // keeps the current time of day, which the dd/MM/yyyy format then drops.
            picked.set(year, month, day);
            field.setText(DateUtils.formatDate("dd/MM/yyyy", picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DateUtils.showDatePicker(dialog.getDatePicker(), dialog);
    }

    private static Date parse(EditText field) {
        try {
            // When the text cannot be parsed, the date comes from DateUtils.handleParseException
            // instead of an exception reaching the caller.
            return new SimpleDateFormat("dd/MM/yyyy").parse(field.getText().toString().trim());
        } catch (ParseException e) {
            return DateUtils.handleParseException(e);
        }
    }

    public void onSearchClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppUtils.encode(AppUtils.userId));
        // The server wants yyyy-MM-dd, so each field is parsed with the display pattern and
        // formatted again, day/month/year becoming year-month-day.
        params.put("from_date", AppUtils.encode(DateUtils.formatDate("yyyy-MM-dd", parse(fromDateInput))));
        params.put("to_date", AppUtils.encode(DateUtils.formatDate("yyyy-MM-dd", parse(toDateInput))));
        // The reply comes back through onResponse on this activity.
        new ApiRequest(this, this, ApiUrls.commissionReportUrl, params, this, true).send();
    }

    /** The reply is an array of {operator_name, icon, amount}: the commission earned per operator. */
    @Override
    public final void onResponse(String response, boolean error) {
        // On error the list and the total are left as they were.
        if (error) {
            return;
        }
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        // The catch only logs, so a bad item ends the loop, yet the rows and total gathered before
        // it are still shown.
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, String> row = new HashMap<>();
                row.put("operator_name", object.getString("operator_name"));
                row.put("icon", object.getString("icon"));
                row.put("amount", object.getString("amount"));
                // BigDecimal adds exactly, e.g. "10.10" plus "2.05" gives 12.15 with no
                // floating-point rounding. A non-numeric amount throws here, after the row's
                // fields are filled but before the row is added.
                total = total.add(new BigDecimal(object.getString("amount")));
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalCommissionText.setText(getString(R.string.total_commission_amount) + ": " + getString(R.string.rs) + " " + total.toPlainString());
        // The rows go to EarningAdapter with the todays-sale row layout; 4 is passed as it stands.
        reportList.setAdapter(new EarningAdapter(this, R.layout.row_todays_sale, rows, 4));
        // The list shows emptyLayout in its place whenever rows is empty.
        reportList.setEmptyView(emptyLayout);
    }
}
