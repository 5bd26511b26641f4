/*
 * Lists downline members that funds can be moved to, using either the regular or the DMT wallet
 * list endpoint depending on the is_dmt_wallet intent flag. loadTransfers hides the list behind a
 * shimmer placeholder and posts an empty request. onResponse turns the JSON array into
 * DownlineMember rows, installs a searchable MultiModeListAdapter and an item click handler, and
 * reveals the list. A transfer result arriving under request code 555 is reported to the user, and
 * only the success case calls loadTransfers again so balances refresh.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import app.adapter.ResponseListener;

import app.ui.ActionClickListener2;
import app.ui.QueryListener;

import app.ui2.ItemClickListener;
import app.ui2.MultiModeListAdapter;

import app.ui.settings.DownlineMember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundTransfer extends ActivityBase implements ResponseListener {

    /**
     * All three flags start false and are replaced only when the launching intent carries all
     * three extras together.
     */
    public Boolean hasCredit = false, hasDebit = false, isDMTWallet = false;

    public ListView lvResultList;
    public SearchView svSearchView;
    public ShimmerFrameLayout mShimmerFrameLayout;
    public RelativeLayout rlEmptyView;

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        if (!isNetworkError) {
            // On a network error neither view changes, so the shimmer stays visible.
            lvResultList.setVisibility(View.VISIBLE);
            mShimmerFrameLayout.setVisibility(View.GONE);

            final ArrayList<DownlineMember> ListData = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // customer_id, first_name, last_name and customer_display_id are read with
                    // getString, so a single row lacking any of them throws JSONException and
                    // aborts the whole list before an adapter is set.
                    String ID = jsonObject1.getString("customer_id");
                    String FName = jsonObject1.getString("first_name");
                    String LName = jsonObject1.getString("last_name");
                    String WalletBalance;
                    // The money transfer wallet balance takes precedence; wallet_balance is read
                    // only when that key is absent, and then it must exist.
                    if(jsonObject1.has("money_transfer_wallet_balance")){
                        WalletBalance = jsonObject1.getString("money_transfer_wallet_balance");
                    } else {
                        WalletBalance = jsonObject1.getString("wallet_balance");
                    }
                    String DisplayID = jsonObject1.getString("customer_display_id");
                    String BusinessName = "";
                    if(jsonObject1.has("business_name")) {
                        BusinessName = jsonObject1.getString("business_name");
                    }
                    String Mobile = "";
                    if(jsonObject1.has("mobile")) {
                        Mobile = jsonObject1.getString("mobile");
                    }
                    BigDecimal b;
                    // A balance that is not a number, such as an empty string, is shown as zero
                    // instead of failing the row.
                    try {
                        b = new BigDecimal(WalletBalance);
                    } catch (Exception e) {
                        b = BigDecimal.ZERO;
                    }

                    // The optional fields default to empty strings, so the code here never assigns
                    // null to them on DownlineMember.
                    String commissionType ="";
                    String commission = "";
                    String isPercent = "";
                    if(jsonObject1.has("commission_type")){
                        commissionType = jsonObject1.getString("commission_type");
                    }
                    if(jsonObject1.has("commission")){
                        commission = jsonObject1.getString("commission");
                    }
                    if(jsonObject1.has("is_percent")){
                        isPercent = jsonObject1.getString("is_percent");
                    }
                    // Balances are shown with exactly two decimals, rounding half up: "12.345"
                    // becomes "12.35" and "7" becomes "7.00".
                    String Balance = b.setScale(2, RoundingMode.HALF_UP).toPlainString();
                    DownlineMember ts = new DownlineMember();
                    ts.customerId = ID;
                    ts.firstName = FName;
                    ts.lastName = LName;
                    ts.balance = Balance;
                    ts.displayId = DisplayID;
                    ts.businessName = BusinessName;
                    ts.commissionType = commissionType;
                    ts.commission = commission;
                    ts.isPercent = isPercent;
                    ts.mobile = Mobile;
                    ListData.add(ts);
                }
                final MultiModeListAdapter mAdapter = new MultiModeListAdapter(FundTransfer.this, this, ListData);
                lvResultList.setAdapter(mAdapter);
                // The search listener filters through the adapter created in this call, so each
                // reload replaces both the list and the filter target.
                svSearchView.setOnQueryTextListener(new QueryListener(mAdapter, 9));
                lvResultList.setOnItemClickListener(new ItemClickListener(this, 6));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The empty view is set even after a parse failure, and a ListView with no adapter or
            // an empty one shows it.
            lvResultList.setEmptyView(rlEmptyView);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects the Response extra that FundTransferRequest.onResponse returns; replies other
        // than those tested by DateUtils.matches with 3, 1 and 2 show nothing, and only the first
        // reloads the list.
        if (requestCode == 555) {
            if(resultCode == RESULT_OK && data != null){
                String response = data.getStringExtra("Response");
                if(DateUtils.matches(3, response)){
                    AppUtils.showMessage(FundTransfer.this, getResources().getString(R.string.fund_transfer_success));
                    loadTransfers();
                } else if(DateUtils.matches(1, response)){
                    AppUtils.showMessage(FundTransfer.this, getResources().getString(R.string.transfer_fund_failed));
                } else if(DateUtils.matches(2, response)){
                    AppUtils.showMessage(this, getResources().getString(R.string.insufficient_balance));
                }
            }
        }
    }

    public final void loadTransfers(){
        HashMap<String, String> postData = new HashMap<String, String>();
        String url = ApiUrls.downlineListUrl;
        // The DMT flag picks which list endpoint is called; the post body is always empty.
        if (isDMTWallet) {
            url = ApiUrls.dmtDownlineListUrl;
        }
        lvResultList.setVisibility(View.GONE);
        mShimmerFrameLayout.setVisibility(View.VISIBLE);
        new ApiRequest(FundTransfer.this, FundTransfer.this, url, postData, FundTransfer.this, false).send();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);
        getSupportActionBar().setTitle(R.string.all_retailers);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        lvResultList = findViewById(R.id.lvResultList);
        svSearchView = findViewById(R.id.svSearchView);
        mShimmerFrameLayout = findViewById(R.id.mShimmerFrameLayout);
        rlEmptyView = findViewById(R.id.rlEmptyView);

        Intent i = getIntent();
        if (i.hasExtra("is_credit") && i.hasExtra("is_debit") && i.hasExtra("is_dmt_wallet")) {
            hasCredit = i.getBooleanExtra("is_credit", false);
            hasDebit = i.getBooleanExtra("is_debit", false);
            isDMTWallet = i.getBooleanExtra("is_dmt_wallet", false);
        }

        // Keeps the soft keyboard hidden when the screen opens, even though a search view is on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        svSearchView.setOnClickListener(new ActionClickListener2(this, 16));

        loadTransfers();
    }
}
