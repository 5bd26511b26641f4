/*
 * Shows a user's earning rows with two totals and can request them again narrowed by number and
 * date range. onCreate binds the views and sends one request carrying only the encoded user id.
 * onSearchClick sends the same endpoint the id plus number, from date and to date. Both replies
 * reach onResponse, which parses a JSON array into EarningItem rows, sums two totals and installs
 * a new EarningAdapter each time. The two date fields are filled through DatePickerDialog
 * instances opened by onFromDateClick and onToDateClick, and onSearchClick reads those fields back
 * as dd/MM/yyyy text.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.EarningAdapter;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui2.EarningItem;
import app.ui2.ItemClickListener;
import app.ui2.MyEarningDateListener;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

import base.ActivityBase;

import java.math.BigDecimal;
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

/**
 * The screen is its own ResponseListener, so both the opening request and every search end in
 * onResponse.
 */
public class MyEarning extends ActivityBase implements ResponseListener {

    public ListView listView;
    public EditText fromDateInput, toDateInput, numberInput;
    public Button submitButton;
    public TextView totalAmountText, totalCommissionText;
    public RelativeLayout emptyLayout;
    /**
     * Placeholder shown while the opening request is pending; onResponse hides it once a
     * successful reply arrives.
     */
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onResponse(String response, boolean isError) {
        // On an error reply nothing here changes, so the list, placeholder and totals keep their
        // previous state.
        if(!isError) {
            listView.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);


            ArrayList<EarningItem> earningList = new ArrayList<>();
            // Both totals restart at zero on each reply: amount collects credit_amount values and
            // commission collects recharge_amount values.
            BigDecimal amount = BigDecimal.ZERO, commission = BigDecimal.ZERO;
            try {
                // getString throws JSONException for a missing key, which leaves the loop; rows
                // parsed before that point stay in the list and in the totals, and the views below
                // are still updated.
                JSONArray result = new JSONArray(response);
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = result.getJSONObject(i);
                    String number = item.getString("number");
                    String rechargeAmount = item.getString("recharge_amount");
                    String operatorId = item.getString("operator_id");
                    String operatorName = item.getString("operator_name");
                    String service = item.getString("service");
                    String creditAmount = item.getString("credit_amount");
                    item.getString("debit_amount");
                    item.getString("wallet_balance");
                    item.getString("transaction_type");
                    String transactionId = item.getString("txn_id");
                    item.getString("remark");
                    String rechargeDate = item.getString("recharge_date");
                    String customerName = item.getString("name");
                    String operatorImage = item.getString("icon");

                    BigDecimal rechargeAmount1;
                    try {
                        // An unparseable amount counts as zero, so one bad row neither stops the
                        // loop nor breaks the sums.
                        rechargeAmount1 = new BigDecimal(rechargeAmount);
                    } catch (Exception e) {
                        rechargeAmount1 = BigDecimal.ZERO;
                    }

                    BigDecimal creditAmount1;
                    try {
                        creditAmount1 = new BigDecimal(creditAmount);
                    } catch (Exception e) {
                        creditAmount1 = BigDecimal.ZERO;
                    }

                    // If recharge_date does not match yyyy-MM-dd HH:mm:ss, the parse fails and the
                    // row shows the current device time instead.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rechargeDate);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                    // Rewrites the server's 24-hour form as a 12-hour form with a marker, so a
                    // time of 14:07:09 becomes 02:07:09 PM.
                    String trans_date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);

                    // A literal "null" text for number is shown as blank.
                    number = number.equals("null") ? "" : number;

                    // The recharge value drops trailing zeros ("100.00" shows as "100", "150.50"
                    // as "150.5"), while the credit value is fixed to two places rounded half up
                    // ("2.345" shows as "2.35").
                    EarningItem transactionItem = new EarningItem(
                             number, rechargeAmount1.stripTrailingZeros().toPlainString(), operatorId, transactionId, creditAmount1.setScale(2, RoundingMode.HALF_UP).toPlainString(), operatorName, service, trans_date, customerName, operatorImage
                    );
                    earningList.add(transactionItem);
                    // Sums use the parsed BigDecimal values, so a row whose amount failed to parse
                    // adds zero.
                    amount = amount.add(creditAmount1);
                    commission = commission.add(rechargeAmount1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Shows the recharge total under the amount label with trailing zeros dropped; rows of
            // 100 and 49.50 give 149.5.
            totalAmountText.setText(getResources().getString(R.string.amount) + ": ₹ " + commission.stripTrailingZeros().toPlainString());
            // Shows the credit total under the commission label at two places; rows of 2.345 and 1
            // give 3.35.
            totalCommissionText.setText(getResources().getString(R.string.total_commission_amount) + ": ₹ " + amount.setScale(2, RoundingMode.HALF_UP).toPlainString());

            // A new adapter replaces the old one on every successful reply, so search results
            // replace the list rather than extend it.
            EarningAdapter earningAdapter  = new EarningAdapter(MyEarning.this, earningList);
            listView.setAdapter(earningAdapter);
            // With zero rows the list shows emptyLayout in its place.
            listView.setEmptyView(emptyLayout);
            listView.setOnItemClickListener(new ItemClickListener(this, 2));
        }
    }

    public void onFromDateClick(View v) {
        final Calendar c = Calendar.getInstance();

        // A blank field opens the picker on today's date; otherwise it opens on the date already
        // in the field, read as dd/MM/yyyy.
        if(!DateUtils.textEquals(fromDateInput, "")){
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.handleParseException(e);
            }
            c.setTime(date);
        }
        int mYear = c.get(Calendar.YEAR);
        // Calendar months are zero-based, the same base DatePickerDialog expects, so the value
        // passes through unchanged.
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // The listener gets 0 here and 1 in onToDateClick; that index is the only difference
        // between the two pickers.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new MyEarningDateListener(this, 0), mYear, mMonth, mDay);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onToDateClick(View v) {
        final Calendar c = Calendar.getInstance();

        // Same steps as onFromDateClick, reading toDateInput instead.
        if(! DateUtils.textEquals(toDateInput, "")){
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.handleParseException(e);
            }

            c.setTime(date);
        }
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new MyEarningDateListener(this, 1), mYear, mMonth, mDay);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_earning);

        getSupportActionBar().setTitle(R.string.my_earning_and_commissions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = findViewById(R.id.listView);
        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        numberInput = findViewById(R.id.numberInput);
        submitButton = findViewById(R.id.submitButton);
        totalAmountText = findViewById(R.id.totalAmountText);
        totalCommissionText = findViewById(R.id.totalCommissionText);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        // Keeps the keyboard hidden when the screen opens, even though the screen holds editable
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        HashMap<String, String> body = new HashMap<>();
        // Every request body passes its values through AppUtils.encode, including empty ones.
        body.put("id", AppUtils.encode(AppUtils.userId));

        // The list stays hidden behind the shimmer placeholder until onResponse gets a successful
        // reply.
        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        new ApiRequest(this, this, ApiUrls.earningUrl, body, this, false).send();

        ViewUtils.addClickEffect(fromDateInput, toDateInput, submitButton);
    }

    public void onSearchClick(View v) {
        HashMap<String, String> body = new HashMap<>();
        body.put("id", AppUtils.encode(AppUtils.userId));
        // A blank number field still sends an encoded empty string, so the key is always present.
        body.put("number", DateUtils.textEquals(numberInput, "") ? AppUtils.encode("") : AppUtils.encode(numberInput.getText().toString().trim()));


        String fromDate = "";
        // Converts the dd/MM/yyyy field text to yyyy-MM-dd for the request; a blank or unparseable
        // field leaves fromDate empty, and it is then sent as an encoded empty string.
        if(!DateUtils.textEquals(fromDateInput, "")){
            try {
                Date parsedFromDate = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(parsedFromDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String toDate = "";
        if(!DateUtils.textEquals(toDateInput, "")){
            try {
                // Same conversion for the end date; abc2 holds the parsed value only for this
                // step.
                Date abc2 = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(abc2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        body.put("from_date", AppUtils.encode(fromDate));
        body.put("to_date", AppUtils.encode(toDate));

        // Unlike onCreate, this does not show the placeholder or hide the list before sending, so
        // the current rows stay visible until the reply lands.
        new ApiRequest(this, this, ApiUrls.earningUrl, body, this, true).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts like the back key before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
