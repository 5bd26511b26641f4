/*
 * Shows one credit or debit entry passed in as a string map under the "Details" intent extra. It
 * reads the member name, date, amount, status, member id and remark into text views. A status of
 * "1" is shown as credit in the primary color, and anything else as debit in dark red. The
 * business-name and mobile views are filled but stay hidden, and so does the retry button.
 */
package com.fennotro.reports;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennotro.R;

import base.ActivityBase;

import java.util.HashMap;

public class MemberCreditDebitDetails extends ActivityBase {
    public TextView memberNameText, dateText, amountText, statusText, memberIdText, remarkText, businessNameText, mobileText;

    /**
     * Handles the action-bar up arrow by running the back action first and then returning the
     * superclass result.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_credit_debit_details);
        getSupportActionBar().setTitle(R.string.member_credit_debit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        memberIdText = findViewById(R.id.memberIdText);
        remarkText = findViewById(R.id.remarkText);
        memberNameText = findViewById(R.id.memberNameText);
        amountText = findViewById(R.id.amountText);
        dateText = findViewById(R.id.dateText);
        statusText = findViewById(R.id.statusText);
        businessNameText = findViewById(R.id.businessNameText);
        mobileText = findViewById(R.id.mobileText);

        Button retryButton = findViewById(R.id.retryButton);

        // These views are hidden before any data is read, so they stay hidden even after setText
        // fills them later.
        businessNameText.setVisibility(View.GONE);
        mobileText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Without the extra, every text view keeps whatever text the layout gives it.
        if (intent.hasExtra("Details")) {
            HashMap<String, String> Details = (HashMap<String, String>) intent.getSerializableExtra("Details");

            memberNameText.setText(Details.get("member_name"));
            dateText.setText(Details.get("date"));
            // The amount is shown after the currency string resource and a space, for example
            // "<rs> 150".
            amountText.setText(getResources().getString(R.string.rs) + " " + Details.get("amount"));
            if (Details.get("status").equals("1")) {
                statusText.setText(R.string.credit);
                statusText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            } else {
                statusText.setText(R.string.debit);
                statusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
            }
            memberIdText.setText(Details.get("member_id"));
            remarkText.setText(Details.get("remark"));

            businessNameText.setText(Details.get("business_name"));
            mobileText.setText(Details.get("mobile_number"));
        }
    }
}
