/*
 * Lists credit and debit transfers, either for downline members or for the user's own account
 * depending on the isSelfReport intent extra. onCreate pre-fills both date fields with today, so
 * the first request covers only today, and shows a shimmer until the reply arrives. loadReport
 * posts the dates and picks one of two URLs. onResponse flattens each JSON row into a string map
 * for MultiTypeAdapter. The map keys match the ones MemberCreditDebitDetails reads from its
 * "Details" extra.
 */
package com.fennotro.reports;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import app.ui2.MemberDateSetListener;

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

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberCreditDebit extends ActivityBase implements ResponseListener {

    public EditText fromDateInput, toDateInput;
    public Button searchButton;
    public ListView reportList;
    public RelativeLayout emptyLayout;
    /**
     * Set once in onCreate from the intent. It decides both the title and which endpoint
     * loadReport calls.
     */
    public Boolean isSelfReport = false;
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
     * Builds one map per row. Any exception, such as a missing required key, stops the loop, and
     * only the rows added before it are shown.
     */
    @Override
    public final void onResponse(String result, boolean isException) {
        if (!isException) {

            reportList.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);

            ArrayList<HashMap<String, String>> rowItems = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String date = jsonObject.getString("transfer_date");
                    String amount = jsonObject.getString("amount");
                    String stats = jsonObject.getString("status");
                    String remark = jsonObject.getString("narration");

                    // Rows carry either "transferer_name" or "downline_customer"; the first one
                    // present is used as the member name.
                    String member;
                    if (jsonObject.has("transferer_name")) {
                        member = jsonObject.getString("transferer_name");
                    } else {
                        member = jsonObject.getString("downline_customer");
                    }

                    String memberid = jsonObject.getString("customer_display_id");

                    // Converts the transfer timestamp from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy with
                    // a 12-hour clock and AM/PM marker. If parsing fails, the date is shown blank.
                    try {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date1 = sdf1.parse(date);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                        date = sdf2.format(date1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        date = "";
                    }

                    BigDecimal amt;
                    // An amount that is not a valid decimal becomes zero, so the row is still
                    // listed.
                    try {
                        amt = new BigDecimal(amount);
                    } catch (Exception e) {
                        amt = BigDecimal.ZERO;
                    }

                    // These optional keys default to an empty string when absent, so every map has
                    // the same set of keys.
                    String business_name = "";
                    if (jsonObject.has("business_name")) {
                        business_name = jsonObject.getString("business_name");
                    }

                    String mobile_number = "";
                    if (jsonObject.has("mobile")) {
                        mobile_number = jsonObject.getString("mobile");
                    }

                    String fund_transfer_id = "";
                    if (jsonObject.has("fund_transfer_id")) {
                        fund_transfer_id = jsonObject.getString("fund_transfer_id");
                    }

                    String payment_status = "";
                    if (jsonObject.has("payment_status")) {
                        payment_status = jsonObject.getString("payment_status");
                    }

                    String is_advance = "";
                    if (jsonObject.has("is_advance")) {
                        is_advance = jsonObject.getString("is_advance");
                    }

                    HashMap<String, String> item = new HashMap<>();
                    item.put("member_name", member);
                    item.put("date", date);

                    // Normalizes the amount for display: "250.00" prints as "250" and "0.00"
                    // prints as "0". Zero is handled separately so it always prints as plain "0".
                    if (amt.compareTo(BigDecimal.ZERO) == 0) {
                        amt = new BigDecimal(BigInteger.ZERO, 0);
                    } else {
                        amt = amt.stripTrailingZeros();
                    }

                    item.put("amount", amt.toPlainString());
                    item.put("member_id", memberid);
                    item.put("remark", remark);
                    item.put("status", stats);
                    item.put("business_name", business_name);
                    item.put("mobile_number", mobile_number);
                    item.put("fund_transfer_id", fund_transfer_id);
                    item.put("payment_status", payment_status);
                    item.put("is_advance", is_advance);

                    rowItems.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike the other report screens, this one calls the adapter constructor without a
            // type constant.
            MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, rowItems);
            reportList.setAdapter(adapter);
            reportList.setEmptyView(emptyLayout);
        }
    }

    /**
     * Opens the from-date picker on the field's date, which onCreate sets to today. A text that
     * fails to parse falls back to the date from DateUtils.handleParseException.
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
        // MemberDateSetListener gets 0 here and 1 in onToDateClick; that value is the only
        // difference between the two pickers.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new MemberDateSetListener(this, 0), year, month, day);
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
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new MemberDateSetListener(this, 1), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * showAlert is passed straight to ApiRequest: false for the first load and true for searches.
     * Unlike the other report screens, this method does not show the shimmer itself.
     */
    public final void loadReport(Boolean showAlert) {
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
                // An unparseable date is sent as an empty value. The to-date block leaves toDate
                // at "" in the same case.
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

        String url = ApiUrls.memberCreditDebitReport;
        // The self report uses its own endpoint with the same date fields.
        if (isSelfReport) {
            url = ApiUrls.selfCreditDebitReport;
        }

        ApiRequest apiRequest = new ApiRequest(this, this, url, postData, this, showAlert);
        apiRequest.send();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_credit_debit);
        getSupportActionBar().setTitle(R.string.member_credit_debit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        searchButton = findViewById(R.id.searchButton);
        reportList = findViewById(R.id.reportList);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        Intent intent = getIntent();
        // isSelfReport keeps its false default unless the extra is present and true, in which case
        // the title changes too.
        if (intent.hasExtra("isSelfReport")) {
            isSelfReport = intent.getBooleanExtra("isSelfReport", false);
            if (isSelfReport) {
                getSupportActionBar().setTitle(R.string.self_credit_debit_report);
            }
        }

        // Both dates start as today in the dd/MM/yyyy format the pickers and loadReport parse, so
        // the first request is limited to today.
        fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        ViewUtils.addClickEffect(fromDateInput, toDateInput, searchButton);

        // The shimmer is shown here before the first load; onResponse hides it again on success.
        reportList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        loadReport(false);
    }

    public void onSearchClick(View view) {
        loadReport(true);
    }
}
