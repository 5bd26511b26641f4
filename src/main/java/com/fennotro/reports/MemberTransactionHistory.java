/*
 * Loads the members whose transactions can be browsed and shows them through a
 * MultiModeListAdapter with search. onCreate reads at most one mode flag from the intent and
 * retitles the action bar to match. It then shows the shimmer and sends a request with no
 * parameters. onResponse builds a MemberDetails for each JSON object, binds the adapter and
 * attaches the search query listener to it. The three flags are public fields, set only in
 * onCreate.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.ApiUrls;
import app.adapter.MemberDetails;
import app.adapter.ResponseListener;

import app.ui.ActionClickListener2;
import app.ui.QueryListener;

import app.ui2.MultiModeListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberTransactionHistory extends ActivityBase implements ResponseListener {

    public ListView listView;
    public SearchView searchView;
    /**
     * Only the flag whose extra is found first is set; the other two stay false.
     */
    public Boolean isProfitReport = false, isWalletTopupReport = false, isMyDownlineReport = false;
    public RelativeLayout emptyView;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_transaction_history);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        listView = findViewById(R.id.listView);
        searchView = findViewById(R.id.searchView);
        emptyView = findViewById(R.id.emptyView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        Intent intent = getIntent();
        // The extras are checked in order (profit, wallet top-up, downline), so when several are
        // present only the first one is read. The title changes whenever the extra exists, even if
        // its value is false; with none of them the transaction-history title stays.
        if (intent.hasExtra("isProfitReport")) {
            isProfitReport = intent.getBooleanExtra("isProfitReport", false);
            getSupportActionBar().setTitle(R.string.profit);
        } else if (intent.hasExtra("isWalletTopupReport")) {
            isWalletTopupReport = intent.getBooleanExtra("isWalletTopupReport", false);
            getSupportActionBar().setTitle(R.string.wallet_top_up_report);
        } else if (intent.hasExtra("isMyDownlineReport")) {
            isMyDownlineReport = intent.getBooleanExtra("isMyDownlineReport", false);
            getSupportActionBar().setTitle(R.string.my_downline);
        }

        // The search view's click listener gets argument 11.
        searchView.setOnClickListener(new ActionClickListener2(this, 11));

        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        // The request does not depend on the mode: no parameters are sent and none of the flags
        // are read here.
        ApiRequest volleyService = new ApiRequest(this, this, ApiUrls.memberTransactionMembers, params, this, false);
        volleyService.send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // On error the shimmer stays, and no adapter or query listener is attached.
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);

            ArrayList<MemberDetails> data = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // customer_id, the two names, wallet_balance and customer_display_id are
                    // required; a missing one throws, the catch below ends parsing, and earlier
                    // rows are kept. business_name and mobile fall back to empty strings.
                    String customer_id = jsonObject.getString("customer_id");
                    String first_name = jsonObject.getString("first_name");
                    String last_name = jsonObject.getString("last_name");
                    String walletBalance = jsonObject.getString("wallet_balance");
                    String displayId = jsonObject.getString("customer_display_id");
                    String businessName = jsonObject.has("business_name") ? jsonObject.getString("business_name") : "";
                    String mobile = jsonObject.has("mobile") ? jsonObject.getString("mobile") : "";

                    BigDecimal a;
                    try {
                        a = new BigDecimal(walletBalance);
                    } catch(Exception e) {
                        a = new BigDecimal("0");
                    }

                    // Only the id, names, display id, business name and mobile are copied onto the
                    // object; the balance is not stored on it.
                    MemberDetails memberDetails = new MemberDetails();
                    memberDetails.memberId = customer_id;
                    memberDetails.firstName = first_name;
                    memberDetails.lastName = last_name;
                    memberDetails.displayId = displayId;
                    memberDetails.businessName = businessName;
                    memberDetails.mobile = mobile;

                    a.setScale(2, RoundingMode.HALF_UP).toPlainString();
                    data.add(memberDetails);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The empty view appears once the adapter set below has no rows.
            listView.setEmptyView(emptyView);
            MultiModeListAdapter multiModeListAdapter = new MultiModeListAdapter(MemberTransactionHistory.this, MemberTransactionHistory.this, data);
            listView.setAdapter(multiModeListAdapter);

            // Search is wired only after a successful reply, around the adapter just built.
            searchView.setOnQueryTextListener(new QueryListener(multiModeListAdapter, 8));
        }
    }

    /**
     * Up navigation acts like Back through onBackPressed, and the superclass result is returned.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
