/*
 * Loads the company's bank accounts from ApiUrls.COMPANY_BANK_DETAILS without a progress dialog,
 * showing a shimmer placeholder until the reply comes. onResponse parses the JSON array into
 * BankDetailItem rows. It hands them to a MultiTypeAdapter on the list and registers emptyView for
 * when there are no rows.
 */
package com.fennotro.settings;

import app.adapter.ApiUrls;
import app.adapter.MultiTypeAdapter;
import app.adapter.ResponseListener;

import app.ui.settings.BankDetailItem;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetails extends ActivityBase implements ResponseListener {

    public ListView bankList;
    public ShimmerFrameLayout loadingShimmer;
    public RelativeLayout emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);

        getSupportActionBar().setTitle(R.string.company_bank_details);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bankList = findViewById(R.id.companyBankList);
        loadingShimmer = findViewById(R.id.loadingShimmer);
        emptyView = findViewById(R.id.emptyView);

        // The list stays hidden until a non-error reply arrives; on an error reply the shimmer
        // keeps running.
        bankList.setVisibility(View.GONE);
        loadingShimmer.setVisibility(View.VISIBLE);

        new ApiRequest(BankDetails.this, BankDetails.this, ApiUrls.COMPANY_BANK_DETAILS, new HashMap<>(), BankDetails.this, Boolean.FALSE).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            // The placeholder is swapped for the list before parsing, so a reply that fails to
            // parse leaves a visible list with no adapter and no empty view.
            bankList.setVisibility(View.VISIBLE);
            loadingShimmer.setVisibility(View.GONE);

            ArrayList<BankDetailItem> arrayList = new ArrayList<>();
            try {
                // Example: "[]" gives zero rows, so the adapter is empty and setEmptyView makes
                // emptyView appear instead.
                JSONArray jsonarray = new JSONArray(response);
                BankDetailItem model;
                for (int i = 0; i < jsonarray.length(); i++) {
                    model = new BankDetailItem();
                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    // These seven keys are required. A missing one throws JSONException, which ends
                    // parsing before the adapter is set, so no rows are shown.
                    String name = jsonobject.getString("name");
                    String accountNumber = jsonobject.getString("account_number");
                    String accountHolderName = jsonobject.getString("ac_holder_name");
                    String accountType = jsonobject.getString("ac_type");
                    String bankType = jsonobject.getString("bank_type");
                    String bankBranch = jsonobject.getString("branch");
                    String IFSCCode = jsonobject.getString("ifsc");
                    String bankIcon = "";
                    // icon is the only optional key; without it, bankIcon stays an empty string.
                    if (jsonobject.has("icon")) {
                        bankIcon = jsonobject.getString("icon");
                    }

                    model.bankName = name;
                    model.accountNumber = accountNumber;
                    model.accountHolderName = accountHolderName;
                    model.accountType = accountType;
                    model.bankType = bankType;
                    model.bankBranch = bankBranch;
                    model.ifscCode = IFSCCode;
                    model.bankIcon = bankIcon;

                    arrayList.add(model);
                }
                // Reached only after every element has parsed, so one bad element discards the
                // whole reply rather than showing a partial list.
                MultiTypeAdapter adapter = new MultiTypeAdapter(BankDetails.this, BankDetails.this, arrayList);
                bankList.setAdapter(adapter);
                bankList.setEmptyView(emptyView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
