/*
 * Shows the fund requests fetched from the server as a list, filtered by an optional date range
 * and transaction id. onCreate binds the views and sends an unfiltered request while the shimmer
 * placeholder is visible. onSearchClick sends the same request with the typed filters. Each reply
 * comes back through onResponse, which turns every JSON row into a FundRequestItem with
 * display-ready dates, amount and payment-mode text, then gives the list to MultiTypeAdapter. The
 * two date fields are filled by pickers that open on the date already typed, or on today.
 */
package com.fennotro.reports;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import app.ui2.DateSetListener;
import app.ui2.ItemClickListener;
import app.ui2.FundRequestItem;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class FundRequestSummary extends ActivityBase implements ResponseListener {

    /**
     * View references bound in onCreate; onResponse and the click handlers use them, so they are
     * only usable after onCreate has run.
     */
    public EditText fromDateInput, toDateInput, txnIdInput;
    public Button searchButton;
    public ListView reportList;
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
     * Called with the server reply to a request sent from onCreate or onSearchClick. The list
     * replaces the shimmer and the adapter is rebuilt from scratch on every successful reply.
     */
    @Override
    public final void onResponse(String result, boolean isException) {
        // When isException is true nothing changes: the shimmer or the previous list stays on
        // screen.
        if (!isException) {

            reportList.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);

            ArrayList<FundRequestItem> rowItems = new ArrayList<>();
            // A JSONException from a bad array or a missing key ends the loop. Rows added before
            // it are still shown and the rest are dropped.
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("utr_number");
                    String amount = jsonObject.getString("amount");
                    String from_bank = jsonObject.getString("from_bank");
                    String to_bank = jsonObject.getString("to_bank");
                    String status = jsonObject.getString("status");

                    String process_date;
                    String request_date = jsonObject.getString("request_date");

                    // org.json's getString returns the text "null" for a JSON null, so it is
                    // compared as a string and shown as blank.
                    if (from_bank.equals("null"))
                        from_bank = "";

                    // Converts the 24-hour server timestamp to day/month/year with a 12-hour clock
                    // and AM/PM marker; for example a time of 14:30:00 becomes 02:30:00 PM. If
                    // parsing fails, the date is shown blank.
                    try {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = sdf1.parse(request_date);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                        request_date = sdf2.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        request_date = "";
                    }

                    BigDecimal amt;
                    // An amount that is not a valid decimal, including "null", is treated as zero,
                    // so one bad value does not drop the row.
                    try {
                        amt = new BigDecimal(amount);
                    } catch (Exception e) {
                        amt = BigDecimal.ZERO;
                    }

                    String payment_mode = jsonObject.getString("payment_mode");
                    // pm stays 0 when payment_mode is not an integer. That lands in the default
                    // branch, which shows a blank mode.
                    int pm = 0;
                    try {
                        pm = Integer.parseInt(payment_mode);
                    } catch (Exception ignored) {}

                    // Maps the numeric payment-mode codes 1 to 12 and -1 to localized labels. Any
                    // other code, including 0, gives an empty string.
                    switch (pm) {
                        case 1: payment_mode = getResources().getString(R.string.bank_to_bank_transfer_text); break;
                        case 2: payment_mode = getResources().getString(R.string.cheque_cash_deposit); break;
                        case 3: payment_mode = getResources().getString(R.string.online_transfer); break;
                        case 4: payment_mode = getResources().getString(R.string.upi); break;
                        case 5: payment_mode = getResources().getString(R.string.mobile_banking); break;
                        case 6: payment_mode = getResources().getString(R.string.card); break;
                        case 7: payment_mode = getResources().getString(R.string.wallet); break;
                        case 8: payment_mode = getResources().getString(R.string.internal_transfer_text); break;
                        case 9: payment_mode = getResources().getString(R.string.cash_text); break;
                        case 10: payment_mode = getResources().getString(R.string.payout); break;
                        case 11: payment_mode = getResources().getString(R.string.refund); break;
                        case 12: payment_mode = getResources().getString(R.string.Inter_Bank_Domestic_Fund_Transfer); break;
                        case -1: payment_mode = getResources().getString(R.string.others); break;
                        default: payment_mode = ""; break;
                    }

                    process_date = jsonObject.getString("process_date");
                    // A JSON null process date means the request has no process date yet, so it is
                    // blanked rather than parsed.
                    if (!process_date.equals("null")) {
                        try {
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = sdf1.parse(process_date);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                            process_date = sdf2.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            process_date = "";
                        }
                    } else {
                        process_date = "";
                    }

                    String remark = jsonObject.getString("remark");
                    String payment_date = jsonObject.getString("payment_date");

                    // The payment date is a plain date with no time. paymentDate starts as "" so
                    // that a parse failure leaves it blank.
                    String paymentDate = "";
                    try {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf1.parse(payment_date);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                        paymentDate = sdf2.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Normalizes the amount for display: "150.00" is stripped to 1.5E+2 and
                    // toPlainString prints "150", and "12.50" prints "12.5". Zero gets its own
                    // branch so that values like "0.00" print as "0".
                    if (amt.compareTo(BigDecimal.ZERO) == 0) {
                        amt = new BigDecimal(BigInteger.ZERO, 0);
                    } else {
                        amt = amt.stripTrailingZeros();
                    }

                    FundRequestItem item = new FundRequestItem();
                    item.utrNumber = id;
                    item.amount = amt.toPlainString();
                    item.fromBank = from_bank;
                    item.toBank = to_bank;
                    item.status = status;
                    item.requestDate = request_date;
                    item.paymentMode = payment_mode;
                    item.processDate = process_date;
                    item.remark = remark;
                    item.paymentDate = paymentDate;

                    rowItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The items go to the shared MultiTypeAdapter together with the constant 12, which
            // this activity passes to select its row handling.
            MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, rowItems, 12);
            reportList.setAdapter(adapter);
            // The empty layout is shown automatically whenever the adapter has no rows, for
            // example when the reply is an empty array or fails before its first row.
            reportList.setEmptyView(emptyLayout);

            AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this, 0);
            reportList.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Opens a date picker for the from-date field. The picker starts on the field's date if one is
     * typed; otherwise it starts on today.
     */
    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!DateUtils.textEquals(fromDateInput, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                // If the typed text is not dd/MM/yyyy, the date returned by
                // DateUtils.handleParseException is used instead.
                date = DateUtils.handleParseException(e);
            }
            calendar.setTime(date);
        }

        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no adjustment
        // is needed.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // DateSetListener gets 0 here and 1 in onToDateClick; that value is the only difference
        // between the two pickers.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DateSetListener(this, 0), year, month, day);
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
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DateSetListener(this, 1), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Sends the filtered request. Dates typed as dd/MM/yyyy are sent as yyyy-MM-dd, and an empty
     * field is sent as an empty value.
     */
    public void onSearchClick(View view) {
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
                // An unparseable from-date is sent as empty, so that bound is not applied. The
                // to-date block behaves the same because toDate is still "" when its parse fails.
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

        // DateUtils.putText adds the transaction id field under the "txn_id" key.
        DateUtils.putText(txnIdInput, postData, "txn_id");

        String url = ApiUrls.fundRequestSummary;
        // Unlike onCreate, this does not hide the list or show the shimmer before sending. The
        // last argument is true here and false for the initial load.
        ApiRequest apiRequest = new ApiRequest(this, this, url, postData, this, true);
        apiRequest.send();

    }

    /**
     * Binds the views before sending the first request, because onResponse writes to reportList
     * and shimmerLayout.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request_summary);
        getSupportActionBar().setTitle(R.string.fund_request_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        searchButton = findViewById(R.id.searchButton);
        reportList = findViewById(R.id.reportList);
        txnIdInput = findViewById(R.id.txnIdInput);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        // Keeps the soft keyboard hidden when the screen opens, even though it holds text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The initial request sends no fields at all, so the first list carries no date or
        // transaction-id filter.
        HashMap<String, String> postData = new HashMap<>();

        String url = ApiUrls.fundRequestSummary;
        // The list is hidden and the shimmer shown until onResponse swaps them back.
        reportList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        ApiRequest apiRequest = new ApiRequest(this, this, url, postData, this, false);
        apiRequest.send();

        ViewUtils.addClickEffect(searchButton, fromDateInput, toDateInput);
    }

}
