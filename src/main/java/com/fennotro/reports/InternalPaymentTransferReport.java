/*
 * Shows internal payment transfers fetched from the server, filtered by an optional from/to date
 * range. onCreate binds the views and calls loadReport straight away, and the search button calls
 * it again. loadReport swaps the list for a shimmer placeholder and posts the dates as yyyy-MM-dd.
 * onResponse passes the raw JSON row objects, without reshaping them, to MultiTypeAdapter.
 */
package com.fennotro.reports;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import app.ui2.PaymentDateSetListener;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

import base.ActivityBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalPaymentTransferReport extends ActivityBase implements ResponseListener {

    /**
     * Bound in onCreate before loadReport runs, because loadReport and onResponse both use these
     * views.
     */
    public EditText fromDateInput, toDateInput;
    public ListView reportList;
    public Button searchButton;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;



    /**
     * Handles the action-bar up arrow by running the back action first and then returning the
     * superclass result.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * On success, shows the list and hides the shimmer. On an error reply, the shimmer set by
     * loadReport stays visible.
     */
    @Override
    public final void onResponse(String result, boolean isException) {
        if (!isException) {

            reportList.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);

            ArrayList<JSONObject> rowItems = new ArrayList<>();
            try {
                // Rows are kept as JSONObject, so the adapter reads the server keys directly. If
                // the array fails to parse, the list is empty and the empty view appears.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    rowItems.add(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The constant 13 passed with the rows selects this screen's row handling in
            // MultiTypeAdapter.
            MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, rowItems, 13);
            reportList.setAdapter(adapter);
            reportList.setEmptyView(emptyLayout);
        }
    }

    /**
     * Opens the from-date picker on the field's current date, or on today if the field is empty. A
     * text that fails to parse falls back to the date from DateUtils.handleParseException.
     */
    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!DateUtils.textEquals(fromDateInput, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.handleParseException(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // PaymentDateSetListener gets 0 here and 1 in onToDateClick; that value is the only
        // difference between the two pickers.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new PaymentDateSetListener(this, 0), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!DateUtils.textEquals(toDateInput, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.handleParseException(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new PaymentDateSetListener(this, 1), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Runs both for the first load and for every search. Each call puts the shimmer back until the
     * reply arrives.
     */
    public final void loadReport() {

        reportList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> postData = new HashMap<>();

        String fromDate = "";
        if (!DateUtils.textEquals(fromDateInput, "")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date date = sdf.parse(fromDateInput.getText().toString().trim());
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                fromDate = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable date is sent as an empty value, so that bound is dropped instead
                // of the request failing. The to-date block leaves toDate at "" in the same case.
                fromDate = "";
            }
        }

        String toDate = "";
        if (!DateUtils.textEquals(toDateInput, "")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date date = sdf.parse(toDateInput.getText().toString().trim());
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                toDate = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        postData.put("from_date", AppUtils.encode(fromDate));
        postData.put("to_date", AppUtils.encode(toDate));

        String url = ApiUrls.internalPaymentTransferReport;
        // Every request, including the first one from onCreate, passes true as the last argument.
        ApiRequest apiRequest = new ApiRequest(this, this, url, postData, this, true);
        apiRequest.send();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_payment_transfer_report);
        getSupportActionBar().setTitle(R.string.internal_payment_transfer_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        reportList = findViewById(R.id.reportList);
        searchButton = findViewById(R.id.searchButton);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        // Called only after all views are bound, because loadReport touches reportList and
        // shimmerLayout at once.
        loadReport();

        ViewUtils.addClickEffect(searchButton, fromDateInput, toDateInput);

    }

    public void onSearchClick(View view) {
        loadReport();
    }
}
