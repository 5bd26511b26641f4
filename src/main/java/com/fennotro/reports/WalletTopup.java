/*
 * Lists wallet top-up report entries for a date range, optionally for one downline member passed
 * in the "Details" extra. onSearchClick sends the yyyy-MM-dd dates and downlineId to the top-up
 * report endpoint, and onResponse hands each object of the returned JSON array to a
 * MultiTypeAdapter. When a member is passed, onCreate hides the list behind the shimmer and
 * triggers a search straight away; otherwise nothing loads until the user searches.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.AppUtils;
import app.adapter.MemberDetails;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import app.ui2.WalletTopupDateListener;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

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

public class WalletTopup extends ActivityBase implements ResponseListener {
    public EditText from_date, to_date;
    public Button search_button;
    public ListView earningList;
    public RelativeLayout emptyView;
    public ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Empty until a member is passed in. It is sent as downline_id on every search, so without a
     * member the request carries an empty id.
     */
    public String downlineId = "";

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_topup);

        getSupportActionBar().setTitle(R.string.instant_pay_wallet_recharge);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        from_date = (EditText) findViewById(R.id.from_date);
        to_date = (EditText) findViewById(R.id.to_date);
        search_button = (Button) findViewById(R.id.search_button);
        earningList = (ListView) findViewById(R.id.listView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerFrameLayout);

        // Keeps the soft keyboard from opening when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        if(intent.hasExtra("Details")) {
            MemberDetails memberDetailsDTO = (MemberDetails) intent.getSerializableExtra("Details");
            // Replaces the fixed title set above with the first name, last name and mobile number
            // in parentheses.
            getSupportActionBar().setTitle(memberDetailsDTO.firstName + " " + memberDetailsDTO.lastName + " (" + memberDetailsDTO.mobile +  ")");
            downlineId = memberDetailsDTO.memberId;

            earningList.setVisibility(View.GONE);
            shimmerFrameLayout.setVisibility(View.VISIBLE);

            // performClick runs the button's click handling as if it were tapped. downlineId is
            // assigned just above, so any search started here already sees the member id.
            search_button.performClick();
        }

        ViewUtils.addClickEffect(search_button, from_date, to_date);
    }

    /**
     * Same picker flow as the summary screen: seeded from the field text or today, with listener
     * index 0 for the from field and 1 for the to field.
     */
    public void onFromDateClick(View view) {
        Calendar cal = Calendar.getInstance();
        if(!DateUtils.textEquals(from_date, "")) {
            Date dob;
            try {
                dob = new SimpleDateFormat("dd/MM/yyyy").parse(from_date.getText().toString().trim());
            } catch (ParseException e) {
                dob = DateUtils.handleParseException(e);
            }
            cal.setTime(dob);
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, new WalletTopupDateListener(this, 0), year, month, day);
        DatePicker dp = dialog.getDatePicker();
        DateUtils.showDatePicker(dp, dialog);
    }

    public void onToDateClick(View view) {
        Calendar cal = Calendar.getInstance();
        if(!DateUtils.textEquals(to_date, "")) {
            Date dob;
            try {
                dob = new SimpleDateFormat("dd/MM/yyyy").parse(to_date.getText().toString().trim());
            } catch (ParseException e) {
                dob = DateUtils.handleParseException(e);
            }
            cal.setTime(dob);
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, new WalletTopupDateListener(this, 1), year, month, day);
        DatePicker dp = dialog.getDatePicker();
        DateUtils.showDatePicker(dp, dialog);
    }

    /**
     * Empty or unparsable dates are sent as empty strings, and downline_id is always included.
     */
    public void onSearchClick(View view) {
        HashMap<String, String> params = new HashMap<>();

        String fromDate = "";
        if(!DateUtils.textEquals(from_date, "")) {
            try {
                Date dt = new SimpleDateFormat("dd/MM/yyyy").parse(from_date.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
                fromDate = "";
            }
        }

        String toDate = "";
        if(!DateUtils.textEquals(to_date, "")) {
            try {
                Date dt = new SimpleDateFormat("dd/MM/yyyy").parse(to_date.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(dt);
            } catch (ParseException e) {
                // On failure, toDate keeps its initial empty value.
                e.printStackTrace();
            }
        }

        params.put("from_date", AppUtils.encode(fromDate));
        params.put("to_date", AppUtils.encode(toDate));
        params.put("downline_id", AppUtils.encode(downlineId));

        new ApiRequest(this, this, ApiUrls.WALLET_TOPUP_REPORT, params, this, Boolean.TRUE).send();
    }

    /**
     * No request marker is checked, so any successful response replaces the list. Error responses
     * leave the views unchanged, which keeps the shimmer showing after a failed first load.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        if(!isError) {
            earningList.setVisibility(View.VISIBLE);
            shimmerFrameLayout.setVisibility(View.GONE);
            ArrayList<JSONObject> arrayList = new ArrayList<>();
            try {
                // A JSONException keeps the objects collected so far, and they go to the adapter
                // as raw JSONObjects.
                JSONArray jsonArray = new JSONArray(response);
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    arrayList.add(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, arrayList, 15);
            earningList.setAdapter(adapter);
            // The empty view appears when no objects were collected.
            earningList.setEmptyView(emptyView);
        }
    }
}
