/*
 * Form for moving money to or from one downline member described by intent extras. onCreate fills
 * the header and builds the transfer-type dropdown from the credit and debit flags. It shows a
 * commission card when the member's commission type is anything other than empty or "1".
 * onSubmitClick validates the type and amount, then calls submitTransfer, which adds any
 * commission to transfers and posts to the regular or DMT endpoint. The server reply is not
 * interpreted here; it goes back to the caller as the Response extra with RESULT_OK, and a result
 * under request code 9874 with Status true also calls submitTransfer.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import app.adapter.PincodeWatcher;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui2.ItemClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import util.DateUtils;

public class FundTransferRequest extends ActivityBase implements ResponseListener {

    public TextView tvID;
    public TextView tvName;
    public TextView tvBalanceTitle;
    public TextView tvBalance;
    public TextInputEditText etAmount;
    public TextInputEditText etRemarks;
    public CheckBox cbAdvanceRequest;
    public Button btnSend;
    public AutoCompleteTextView actType;
    public TextView tvBusinessTitleName;
    public CardView cvCommissionParent;
    public TextView tvCommission;
    public TextView tvCommissionAmount;

    /**
     * Balance and DownlineID come from intent extras and stay null when any of the required extras
     * is missing.
     */
    public String Balance, DownlineID;
    public Boolean hasCredit = false, hasDebit = false, isDMTWallet = false;

    public String commissionType = "";
    public String commission = "";
    public String isPercent = "";

    /**
     * Built in onCreate from the credit and debit flags, transfer first and then return; with both
     * flags false the dropdown has no entries.
     */
    public ArrayList transferTypes;

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        // Any reply not flagged as a network error closes the screen, whether it reports success
        // or failure; the caller decides what it means.
        if (!isNetworkError) {
            Intent in = new Intent(FundTransferRequest.this, FundTransfer.class);
            in.putExtra("Response", response);
            setResult(RESULT_OK, in);
            finish();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer_request);
        getSupportActionBar().setTitle(R.string.all_retailers);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvID = (TextView) findViewById(R.id.tvID);
        tvName = (TextView) findViewById(R.id.tvName);
        tvBalanceTitle = (TextView) findViewById(R.id.tvBalanceTitle);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        etAmount = (TextInputEditText) findViewById(R.id.etAmount);
        etRemarks = (TextInputEditText) findViewById(R.id.etRemarks);
        cbAdvanceRequest = (CheckBox) findViewById(R.id.cbAdvanceRequest);
        btnSend = (Button) findViewById(R.id.btnSend);
        actType = (AutoCompleteTextView) findViewById(R.id.actType);
        tvBusinessTitleName = findViewById(R.id.tvBusinessTitleName);
        cvCommissionParent = findViewById(R.id.cvCommissionParent);
        tvCommission = findViewById(R.id.tvCommission);
        tvCommissionAmount = findViewById(R.id.tvCommissionAmount);

        tvBusinessTitleName.setVisibility(View.GONE);
        etRemarks.addTextChangedListener(new PincodeWatcher(etRemarks, 0));
        tvBalanceTitle.setText(getResources().getString(R.string.current_balance) + ":");

        Intent i = getIntent();
        // All twelve extras must be present; if even one is missing, the header, flags, dropdown
        // and commission card all keep their defaults.
        if (i.hasExtra("ID") && i.hasExtra("FirstName") && i.hasExtra("LastName") && i.hasExtra("Balance") && i.hasExtra("DisplayID") && i.hasExtra("is_credit") && i.hasExtra("is_debit") && i.hasExtra("is_dmt_wallet") && i.hasExtra("BusinessName") && i.hasExtra("commission_type") && i.hasExtra("commission") && i.hasExtra("is_percent")) {
            tvID.setText(i.getStringExtra("DisplayID"));
            tvName.setText(i.getStringExtra("FirstName") + " " + i.getStringExtra("LastName"));
            tvBalance.setText("₹ " + i.getStringExtra("Balance"));

            Balance = i.getStringExtra("Balance");
            DownlineID = i.getStringExtra("ID");

            hasCredit = i.getBooleanExtra("is_credit", false);
            hasDebit = i.getBooleanExtra("is_debit", false);
            isDMTWallet = i.getBooleanExtra("is_dmt_wallet", false);

            tvBusinessTitleName.setText(i.getStringExtra("BusinessName"));

            commissionType = i.getStringExtra("commission_type");
            commission = i.getStringExtra("commission");
            isPercent = i.getStringExtra("is_percent");

            transferTypes = new ArrayList();
            if(hasCredit) {
                transferTypes.add(getResources().getString(R.string.transfer));
            }
            if(hasDebit) {
                transferTypes.add(getResources().getString(R.string.return_fund));
            }

            ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.dropdown_list, R.id.tvItem , transferTypes);
            actType.setAdapter(arrayAdapter);

            // A commission type of "" or "1" means no commission card and no amount watcher, and
            // submitTransfer uses the same test to skip adding commission.
            if (commissionType.equals("") || commissionType.equals("1")) {
                cvCommissionParent.setVisibility(View.GONE);
            } else {
                cvCommissionParent.setVisibility(View.VISIBLE);
                // When DateUtils.matches(1, isPercent) holds, the commission is shown as a rate
                // without trailing zeros: "2.50" shows as "(2.5%)" and "10.00" as "(10%)", while
                // text that is not a number shows "(0%)".
                if(DateUtils.matches(1, isPercent)){
                    BigDecimal b;
                    try {
                        b = new BigDecimal(commission);
                    } catch (Exception e) {
                        b = BigDecimal.ZERO;
                    }
                    String c = "0";
                    if (b.signum() == 0) {
                        // Zero is rebuilt with scale 0, so a value like "0.00" prints as "0"
                        // without depending on how stripTrailingZeros treats zero.
                        b = new BigDecimal(BigInteger.ZERO, 0);
                        c = b.toPlainString();
                    } else {
                        b = b.stripTrailingZeros();
                        c = b.toPlainString();
                    }
                    tvCommission.setText("(" + c + "%)");
                } else {
                    // Otherwise the commission string is shown as given, and submitTransfer later
                    // parses it back out of this view.
                    tvCommissionAmount.setText(commission);
                }

                // The amount watcher is attached only when a commission applies.
                etAmount.addTextChangedListener(new PincodeWatcher(this, 3));
            }
        }
        actType.setOnItemClickListener(new ItemClickListener(this, 7));
        ViewUtils.addClickEffect(btnSend);
    }

    public void onSubmitClick(View v) {
        boolean valid;

        // Empty or non-numeric amounts fall back to 0 and are then rejected by the positive-amount
        // check.
        double tAmount;
        try {
            tAmount = Double.parseDouble(etAmount.getText().toString().trim());
        } catch (Exception e) {
            tAmount = 0;
        }

        double cBalance;
        try {
            // When the Balance extra was missing, Balance is null, the parse throws, and the
            // balance counts as 0.
            cBalance = Double.parseDouble(Balance);
        } catch (Exception e) {
            cBalance = 0;
        }

        String type = actType.getText().toString().trim();
        if (type.equals("")) {
            valid = false;
            AppUtils.showMessage(FundTransferRequest.this, getResources().getString(R.string.unable_to_retrieve_type));
        } else if (Double.valueOf(tAmount).compareTo(0.0) <= 0) {
            valid = false;
            etAmount.setError(getResources().getString(R.string.invalid_transfer_amount));
            etAmount.requestFocus();
        } else if (type.equals(getResources().getString(R.string.return_fund)) && Double.valueOf(tAmount).compareTo(cBalance) == 1) {
            valid = false;
            AppUtils.showMessage(FundTransferRequest.this, getResources().getString(R.string.return_fund_amount_exceed_balance));
        } else {
            valid = true;
        }

        if (valid) {
            submitTransfer();
        }
    }

    /**
     * Reads the form directly, so it behaves the same whether it is reached from onSubmitClick or
     * from onActivityResult.
     */
    public final void submitTransfer(){
        HashMap<String, String> postData = new HashMap<String, String>();
        DateUtils.putText(etRemarks, postData, "remark");
        // is_advance is always sent, as "1" when the advance box is checked and "0" otherwise, and
        // passes through AppUtils.encode like the other values set here.
        postData.put("is_advance", cbAdvanceRequest.isChecked() ? AppUtils.encode("1") : AppUtils.encode("0"));

        String type = actType.getText().toString().trim();
        if(type.equals(getResources().getString(R.string.transfer))){
            postData.put("status", AppUtils.encode("1"));  // Flag: 1 -> Transfer

            // With a commission, the posted amount is the typed amount plus the commission view's
            // text: 100 with commission 2.50 posts 102.50, and unparsable text adds zero.
            if (!commissionType.equals("") && !commissionType.equals("1")) {
                BigDecimal amount;
                try {
                    amount = new BigDecimal(etAmount.getText().toString().trim());
                } catch (Exception e) {
                    amount = BigDecimal.ZERO;
                }
                BigDecimal commissionAmount;
                try {
                    commissionAmount = new BigDecimal(tvCommissionAmount.getText().toString().trim());
                } catch (Exception e) {
                    commissionAmount = BigDecimal.ZERO;
                }
                amount = amount.add(commissionAmount);
                String total = amount.toPlainString();
                postData.put("amount", AppUtils.encode(total));
            } else {
                DateUtils.putText(etAmount, postData, "amount");
            }
        } else {
            postData.put("status", AppUtils.encode("0"));  // Flag: 0 -> Return
            DateUtils.putText(etAmount, postData, "amount");
        }
        postData.put("downline_id", AppUtils.encode(DownlineID));
        postData.put("transferer_id", AppUtils.encode(AppUtils.userId));

        // The DMT flag from the intent chooses the endpoint; the request body is the same either
        // way.
        String url = ApiUrls.fundTransferUrl;
        if (isDMTWallet) {
            url = ApiUrls.dmtFundTransferUrl;
        }

        new ApiRequest(FundTransferRequest.this, FundTransferRequest.this, url, postData, FundTransferRequest.this, true).send();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Status of true sends the transfer without running the onSubmitClick checks again.
        if(requestCode == 9874 && resultCode == RESULT_OK && data != null){
            boolean status = data.getBooleanExtra("Status", false);
            if(status){
                submitTransfer();
            }
        }
    }
}
