/*
 * Shows the retailer passed in the extras, checks that the typed amount is a positive number and
 * posts retailer id, amount and remark to RT_TO_RT_TRANSFER. The server's message is shown for
 * every parsed reply, and only status "1" closes the screen. A failed transfer leaves the form
 * filled in so it can be changed and sent again.
 */
package com.fennotro.home;

import com.fennotro.R;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.ui.MultiModeTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Pays an amount from the wallet to the retailer handed over by RTToRTTransfer (RetailerID,
 * RetailerName, DisplayID, BusinessName, ProfileImage, MobileNumber).
 */
public class RTToRTTransferPayment extends ActivityBase implements ResponseListener {
    public ImageView imageView;
    public TextView nameText, businessText, displayIdText, mobileText;
    public EditText amountInput, remarkInput;
    public Button payButton;
    /**
     * Kept for the transfer request; null if the RetailerID extra was missing.
     */
    public String retailerId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rt_to_rt_transfer_payment);

        getSupportActionBar().setTitle(R.string.rt_to_rt_transfer);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = findViewById(R.id.imageView);
        nameText = findViewById(R.id.nameText);
        businessText = findViewById(R.id.businessText);
        displayIdText = findViewById(R.id.displayIdText);
        mobileText = findViewById(R.id.mobileText);
        amountInput = findViewById(R.id.amountInput);
        remarkInput = findViewById(R.id.remarkInput);
        payButton = findViewById(R.id.payButton);

        Intent intent = getIntent();
        retailerId = intent.getStringExtra("RetailerID");
        nameText.setText(intent.getStringExtra("RetailerName"));
        businessText.setText(intent.getStringExtra("BusinessName"));
        displayIdText.setText(intent.getStringExtra("DisplayID"));
        mobileText.setText(intent.getStringExtra("MobileNumber"));
        String profileImage = intent.getStringExtra("ProfileImage");
        // A null or empty name is skipped, so imageBase alone is never requested.
        if (profileImage != null && !profileImage.isEmpty()) {
            new MultiModeTask(this, 0).execute(ApiUrls.imageBase + profileImage);
        }

        payButton.setOnClickListener(this::onPayClick);
    }

    public void onPayClick(View view) {
        String amount = amountInput.getText().toString().trim();
        BigDecimal value;
        // "" or "abc" throw and count as zero, so both are rejected. "-5" (signum -1) and "0.00"
        // (signum 0) are rejected too, while "12.5" passes.
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            value = BigDecimal.ZERO;
        }
        if (value.signum() <= 0) {
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("retailer_id", AppUtils.encode(retailerId));
        // The trimmed text is sent as typed, not the parsed BigDecimal. For example, "012.50" goes
        // out as "012.50".
        params.put("amount", AppUtils.encode(amount));
        params.put("remark", AppUtils.encode(remarkInput.getText().toString().trim()));
        new ApiRequest(this, this, ApiUrls.RT_TO_RT_TRANSFER, params, this, true).send();
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (error) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(response);
            // Shown before the status check, so the server's text appears on success and on
            // failure alike.
            AppUtils.showMessage(this, reply.getString("message"));
            if (reply.getString("status").equals("1")) {
                // Only status "1" closes the screen. Any other status leaves the amount in place
                // for another try.
                finish();
            }
        } catch (Exception e) {
            // Covers non-JSON replies and replies without message or status.
            e.printStackTrace();
            AppUtils.showMessage(this, getResources().getString(R.string.something_went_wrong_please_try_again));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
