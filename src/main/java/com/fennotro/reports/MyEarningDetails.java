/*
 * Shows one earning record whose values arrive as string extras on the launching Intent; the only
 * thing loaded from outside is the operator icon. onCreate binds the views and relabels two amount
 * captions from the amount string resource. Only when all ten expected extras are present does it
 * copy them into the views, several of them into two views each.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.ActivityBase;

public class MyEarningDetails extends ActivityBase {

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts like the back key before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_earning_details);

        getSupportActionBar().setTitle(R.string.my_earning_and_commissions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView operatorImage = findViewById(R.id.operatorImage);
        TextView mobileNumber = findViewById(R.id.mobileNumber);
        TextView operatorName = findViewById(R.id.operatorName);
        TextView rechargeAmount = findViewById(R.id.amountText);
        TextView transactionId = findViewById(R.id.transactionId);
        TextView commissionTop = findViewById(R.id.commissionTop);

        TextView transactionDate = findViewById(R.id.transactionDate);
        TextView operatorNameDetails = findViewById(R.id.operatorNameDetails);
        TextView serviceType = findViewById(R.id.serviceType);
        TextView transactionIdDetails = findViewById(R.id.transactionIdDetails);
        TextView rechargeAmountDetails = findViewById(R.id.rechargeAmountDetails);
        TextView commission = findViewById(R.id.commission);
        TextView customerName = findViewById(R.id.customerName);

        TextView status_amt_text = findViewById(R.id.status_amt_text);
        TextView amt_text = findViewById(R.id.amt_text);

        // Both captions reuse R.string.amount; the first gets a trailing colon and space.
        status_amt_text.setText(getResources().getString(R.string.amount) + ": ");
        amt_text.setText(getResources().getString(R.string.amount));

        Intent intent = getIntent();
        // If any one of the ten extras is missing, none are applied and every view keeps its
        // layout text.
        if(intent.hasExtra("MobileNumber")  && intent.hasExtra("RechargeAmount") && intent.hasExtra("OperatorID") && intent.hasExtra("TransactionID")
            && intent.hasExtra("Commission") && intent.hasExtra("OperatorName") && intent.hasExtra("ServiceType") && intent.hasExtra("TransactionDate")
                && intent.hasExtra("CustomerName") && intent.hasExtra("OperatorImage")) {

            // The full icon address is imageBaseUrl followed directly by the OperatorImage extra,
            // with no separator added.
            AppUtils.loadImage(this,
                    operatorImage,
                    ApiUrls.imageBaseUrl + intent.getStringExtra("OperatorImage"));
            mobileNumber.setText(intent.getStringExtra("MobileNumber"));
            operatorName.setText(intent.getStringExtra("OperatorName"));
            // Amounts arrive already formatted as text and only get a rupee sign prefixed here;
            // nothing is recomputed.
            rechargeAmount.setText("₹ " + intent.getStringExtra("RechargeAmount"));
            // The top transaction view carries a "Tx. ID. " prefix, while transactionIdDetails
            // shows the bare value.
            transactionId.setText("Tx. ID. " + intent.getStringExtra("TransactionID"));
            transactionDate.setText(intent.getStringExtra("TransactionDate"));
            operatorNameDetails.setText(intent.getStringExtra("OperatorName"));
            serviceType.setText(intent.getStringExtra("ServiceType"));
            transactionIdDetails.setText(intent.getStringExtra("TransactionID"));
            rechargeAmountDetails.setText("₹ " + intent.getStringExtra("RechargeAmount"));
            // Commission is shown both in the detail list and in commissionTop, each with a rupee
            // sign.
            commission.setText("₹ " + intent.getStringExtra("Commission"));
            customerName.setText(intent.getStringExtra("CustomerName"));
            commissionTop.setText("₹ " + intent.getStringExtra("Commission"));
            // The operator name text shows only when the icon path is an empty string, so the name
            // stands in for a missing icon; any non-empty path hides it, whatever loadImage does
            // with it.
            operatorName.setVisibility(intent.getStringExtra("OperatorImage").equals("") ? View.VISIBLE : View.GONE);
        }
    }
}
