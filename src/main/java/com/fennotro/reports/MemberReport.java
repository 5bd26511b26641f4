/*
 * Lists members with their wallet balances and a search box. onCreate shows the shimmer
 * placeholder and sends a request with no parameters to the member-report URL. onResponse turns
 * each JSON object into a string map, binds a MemberListAdapter, and only then attaches the search
 * query listener to that adapter. onRequestPermissionsResult reads the bound adapter back from the
 * list to act on its stored query.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.ApiUrls;
import app.adapter.ResponseListener;

import app.ui.ActionClickListener2;
import app.ui.QueryListener;

import app.ui2.MemberListAdapter;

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

public class MemberReport extends ActivityBase implements ResponseListener {

    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_report);

        getSupportActionBar().setTitle(R.string.member_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        listView = findViewById(R.id.listView);
        searchView = findViewById(R.id.searchView);
        emptyView = findViewById(R.id.emptyView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        searchView.setOnClickListener(new ActionClickListener2(this, 10));

        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        
        // The request has no parameters, and its refresh flag is false.
        HashMap<String, String> params = new HashMap<>();
        ApiRequest volleyService = new ApiRequest(this, this, ApiUrls.memberReport, params, this, false);
        volleyService.send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // On error no adapter or query listener is set, so the shimmer stays up and typed queries
        // reach no listener.
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);

            ArrayList<HashMap<String, String>> data = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The first four keys are required; a missing one throws, the catch below ends
                    // parsing, and the rows built so far are still shown. The next four fall back
                    // to empty strings.
                    String first_name = jsonObject.getString("first_name");
                    String last_name = jsonObject.getString("last_name");
                    String mobile = jsonObject.getString("mobile");
                    String walletBalance = jsonObject.getString("wallet_balance");
                    String businessName = jsonObject.has("business_name") ? jsonObject.getString("business_name") : "";
                    String customerDisplayId = jsonObject.has("customer_display_id") ? jsonObject.getString("customer_display_id") : "";
                    String packageName = jsonObject.has("package_name") ? jsonObject.getString("package_name") : "";
                    String customerId = jsonObject.has("customer_id") ? jsonObject.getString("customer_id") : "";

                    // Balances are shown to two places with HALF_UP, so 12.5 gives 12.50 and text
                    // that is not a number gives 0.00.
                    BigDecimal a;
                    try {
                        a = new BigDecimal(walletBalance);
                    } catch(Exception e) {
                        a = new BigDecimal("0");
                    }

                    HashMap<String, String> map = new HashMap<>();
                    // A JSON null in either name part appears here as the text null.
                    map.put("member_name", first_name + " " + last_name);
                    map.put("mobile_number", mobile);
                    map.put("balance", a.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    map.put("business_name", businessName);
                    map.put("customer_display_id", customerDisplayId);
                    map.put("package_name", packageName);
                    map.put("customer_id", customerId);
                    data.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MemberListAdapter memberListAdapter = new MemberListAdapter(MemberReport.this, MemberReport.this, data);
            listView.setAdapter(memberListAdapter);
            listView.setEmptyView(emptyView);

            // The query listener is attached only after data arrives and is rebuilt around each
            // new adapter.
            searchView.setOnQueryTextListener(new QueryListener(memberListAdapter, 7));
        }
    }

    /**
     * Up navigation runs through onBackPressed, like the Back key, and still returns the
     * superclass result.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /** The call a row asked for (ActionClickListener 12 keeps its number in the adapter) once CALL_PHONE is granted. */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is cancelled, which is why the length is checked
        // before index 0 is read; 0 equals PackageManager.PERMISSION_GRANTED. The cast relies on
        // onResponse having bound a MemberListAdapter.
        if (requestCode == 6479 && grantResults.length > 0 && grantResults[0] == 0) {
            MemberListAdapter adapter = (MemberListAdapter) listView.getAdapter();
            adapter.callNumber(adapter.query);
        }
    }
}
