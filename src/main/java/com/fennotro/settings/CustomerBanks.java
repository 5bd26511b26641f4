/*
 * Lists the customer's saved bank accounts, fetched from ApiUrls.CUSTOMER_BANKS, with a floating
 * button for adding one. The first load runs behind a shimmer with no progress dialog. onResponse
 * parses each JSON element into a BankAccount and shows the list through MultiTypeAdapter. When a
 * launched screen returns result -1 for request code 1111, the list is fetched again with a
 * progress dialog, and the same onResponse rebuilds it.
 */
package com.fennotro.settings;

import app.adapter.ApiUrls;
import app.adapter.BankAccount;
import app.adapter.MultiTypeAdapter;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.ActionClickListener2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerBanks extends ActivityBase implements ResponseListener {

    public ListView bankList;
    public FloatingActionButton addBankButton;
    public RelativeLayout emptyView;
    public ShimmerFrameLayout loadingShimmer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_banks);

        getSupportActionBar().setTitle(R.string.bank_accounts);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bankList = findViewById(R.id.bankList);
        addBankButton = findViewById(R.id.addBankButton);
        emptyView = findViewById(R.id.emptyView);
        loadingShimmer = findViewById(R.id.loadingShimmer);

        addBankButton.setOnClickListener(new ActionClickListener2(CustomerBanks.this, 13));

        bankList.setVisibility(View.GONE);
        loadingShimmer.setVisibility(View.VISIBLE);
        Boolean showProgressDialog = false;
        new ApiRequest(CustomerBanks.this, CustomerBanks.this, ApiUrls.CUSTOMER_BANKS, new HashMap<>(), CustomerBanks.this, showProgressDialog).send();

        ViewUtils.addClickEffect(addBankButton);
    }

    @Override
    public final boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies leave the shimmer up and the list hidden.
        if (!isError) {
            bankList.setVisibility(View.VISIBLE);
            loadingShimmer.setVisibility(View.GONE);

            ArrayList<BankAccount> arrayList = new ArrayList<>();
            // Parsing stops at the first element missing any of the nine keys, but the catch keeps
            // the accounts already added, so a partial list is still shown.
            try {
                JSONArray jsonarray = new JSONArray(response);
                String id, accountHolderName, bankId, bankName, accountType, accountNumber, ifsc, branch, mobileNumber;
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    id = jsonobject.getString("id");
                    accountHolderName = jsonobject.getString("ac_holder_name");
                    bankId = jsonobject.getString("bank_id");
                    bankName = jsonobject.getString("name");
                    accountType = jsonobject.getString("ac_type");
                    accountNumber = jsonobject.getString("account_number");
                    ifsc = jsonobject.getString("ifsc");
                    branch = jsonobject.getString("branch");
                    mobileNumber = jsonobject.getString("mobile_number");

                    BankAccount bankAccount = new BankAccount();
                    bankAccount.id = id;
                    bankAccount.accountHolderName = accountHolderName;
                    bankAccount.bankId = bankId;
                    bankAccount.bankName = bankName;
                    bankAccount.accountType = accountType;
                    bankAccount.status = accountType;
                    bankAccount.accountHolder = accountHolderName;
                    bankAccount.accountNumber = accountNumber;
                    bankAccount.ifsc = ifsc;
                    bankAccount.branch = branch;
                    bankAccount.mobileNumber = mobileNumber;

                    arrayList.add(bankAccount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is set even when parsing failed or the array was empty; with zero rows,
            // setEmptyView shows emptyView.
            MultiTypeAdapter adapter = new MultiTypeAdapter(CustomerBanks.this, CustomerBanks.this, arrayList);
            bankList.setAdapter(adapter);
            bankList.setEmptyView(emptyView);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1111 with result -1 (Activity.RESULT_OK) triggers a reload; any other
        // result leaves the current list as it is.
        if (requestCode == 1111) {
            if (resultCode == -1) {
                // The shimmer is not shown again here, so the progress dialog covers the reload
                // while the old rows stay until the new adapter replaces them.
                Boolean showProgressDialog = true;
                new ApiRequest(CustomerBanks.this, CustomerBanks.this, ApiUrls.CUSTOMER_BANKS, new HashMap<>(), CustomerBanks.this, showProgressDialog).send();
            }
        }
    }
}
