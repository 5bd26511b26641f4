/*
 * Lists recharge transactions for the current user. onCreate posts the user id, plus a recharge_id
 * when the launching intent carries one, to the transaction endpoint and shows a loading shimmer
 * in place of the list. onSearchClick sends the user id and passes the number field to
 * DateUtils.putText under the number key. onResponse parses the JSON array into TransactionDetails
 * objects, reformatting amount and date, and hands them to MultiTypeAdapter, with emptyStateView
 * shown when the list is empty.
 */
package com.fennotro.reports;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.TransactionDetails;
import app.adapter.MultiTypeAdapter;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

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

import com.fennotro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistory extends ActivityBase implements ResponseListener {
    public Button searchButton;
    public ListView transactionListView;
    public ShimmerFrameLayout loadingShimmer;
    public EditText numberInput;
    public RelativeLayout emptyStateView;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_transaction_history);
        getSupportActionBar().setTitle((int) R.string.title_txn_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        this.numberInput = (EditText) findViewById(R.id.numberInput);
        this.searchButton = (Button) findViewById(R.id.searchButton);
        this.transactionListView = (ListView) findViewById(R.id.transactionListView);
        this.loadingShimmer = (ShimmerFrameLayout) findViewById(R.id.loadingShimmer);
        this.emptyStateView = (RelativeLayout) findViewById(R.id.emptyStateView);
        HashMap<String, String> params = new HashMap<>();
        Intent intent = getIntent();
        // Both branches send id and hide the list behind the shimmer; only this one adds
        // recharge_id. The last request argument is false here, unlike in the search request.
        if (intent.hasExtra("recharge_id")) {
            String rechargeId = intent.getStringExtra("recharge_id");
            params.put("id", AppUtils.encode(AppUtils.userId));
            params.put("recharge_id", AppUtils.encode(rechargeId));
            this.transactionListView.setVisibility(View.GONE);
            this.loadingShimmer.setVisibility(View.VISIBLE);
            new ApiRequest(this, this, ApiUrls.transactionUrl, params, (ResponseListener) this, false).send();
        } else {
            params.put("id", AppUtils.encode(AppUtils.userId));
            this.transactionListView.setVisibility(View.GONE);
            this.loadingShimmer.setVisibility(View.VISIBLE);
            new ApiRequest(this, this, ApiUrls.transactionUrl, params, (ResponseListener) this, false).send();
        }
        ViewUtils.addClickEffect(this.searchButton);
    }

    @Override
    public final void onResponse(String response, boolean error) {
        // On error the method does nothing, so the shimmer stays visible and the list stays
        // hidden.
        if (!error) {
            this.transactionListView.setVisibility(View.VISIBLE);
            this.loadingShimmer.setVisibility(View.GONE);
            ArrayList<TransactionDetails> transactionDetails = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // The results of these getString calls are discarded, yet they still throw
                    // when operator_id, circle_id or circle_name is absent, so those keys are
                    // required.
                    obj.getString("operator_id");
                    String operatorName = obj.getString("operator_name");
                    String number = obj.getString("number");
                    String status = obj.getString("status");
                    String rechargeAmount = obj.getString("recharge_amount");
                    BigDecimal amount;
                    // An amount that is not a number becomes zero rather than causing the row to
                    // be skipped.
                    try {
                        amount = new BigDecimal(rechargeAmount);
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }
                    String txnId = obj.getString("txn_id");
                    String txnDate = obj.getString("recharge_date");
                    // The date starts as the current time, so an unparsable recharge_date shows
                    // the current time instead of failing the row.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(txnDate);
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                    // Converts a 24-hour timestamp to day/month/year with a 12-hour clock and an
                    // AM/PM marker, so 18:05:00 becomes 06:05:00 PM.
                    String txnDate2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                    String operatorReference = obj.getString("operator_reference");
                    obj.getString("circle_id");
                    obj.getString("circle_name");
                    String service = obj.getString("service");
                    String apiMessage = obj.getString("api_message");
                    String icon = obj.getString("icon");
                    String customerName = "";
                    // customer_name and optional1 to optional4 may be absent and default to an
                    // empty string; every other key read here is required.
                    if (obj.has("customer_name")) {
                        customerName = obj.getString("customer_name");
                    }
                    String optional1 = "";
                    if (obj.has("optional1")) {
                        optional1 = obj.getString("optional1");
                    }
                    String optional2 = "";
                    if (obj.has("optional2")) {
                        optional2 = obj.getString("optional2");
                    }
                    String optional3 = "";
                    if (obj.has("optional3")) {
                        optional3 = obj.getString("optional3");
                    }
                    String optional4 = "";
                    if (obj.has("optional4")) {
                        optional4 = obj.getString("optional4");
                    }
                    // org.json returns a JSON null as the text "null", which is blanked here for
                    // number only.
                    if (number.equals("null")) {
                        number = "";
                    }
                    // Zero is given scale 0 so it prints as 0. Other values drop trailing zeros,
                    // so 150.00 becomes 150 and 12.50 becomes 12.5, and toPlainString turns the
                    // 1.5E+3 that stripping 1500 produces back into 1500.
                    BigDecimal stripTrailingZeros = amount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : amount.stripTrailingZeros();
                    String toPlainString = stripTrailingZeros.toPlainString();
                    // The constructor takes fifteen strings by position, so the argument order
                    // here must match TransactionDetails.
                    TransactionDetails details = new TransactionDetails(operatorName, number, status, toPlainString, txnId, txnDate2, operatorReference, service, apiMessage, icon, customerName, optional1, optional2, optional3, optional4);

                    transactionDetails.add(details);
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
            MultiTypeAdapter multi_type_adapter = new MultiTypeAdapter(this, transactionDetails, false);
            this.transactionListView.setAdapter(multi_type_adapter);
            this.transactionListView.setEmptyView(this.emptyStateView);
        }
    }

    public void onSearchClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppUtils.encode(AppUtils.userId));
        // The search sends no recharge_id and does not show the shimmer before the request.
        DateUtils.putText(this.numberInput, params, "number");
        new ApiRequest(this, this, ApiUrls.transactionUrl, params, (ResponseListener) this, true).send();
    }
}
