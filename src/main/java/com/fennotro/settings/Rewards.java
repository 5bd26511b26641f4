/*
 * Shows each cashback from the rewards endpoint as a cell in a grid and the total cashback in a
 * text view. Unparseable amounts fall back to zero. Each cell loses its trailing zeros, while the
 * total is rounded to two decimal places.
 */
package com.fennotro.settings;

import app.adapter.ApiUrls;
import app.adapter.ResponseListener;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rewards extends ActivityBase implements ResponseListener {

    public TextView totalCashback;
    public GridView cashbackGrid;
    public RelativeLayout emptyLayout;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewards);
        getSupportActionBar().setTitle(R.string.rewards);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        totalCashback = findViewById(R.id.totalCashback);
        cashbackGrid = findViewById(R.id.cashbackGrid);
        emptyLayout = findViewById(R.id.emptyLayout);

        // True requests the progress bar; this screen has no shimmer placeholder.
        new ApiRequest(this, this, ApiUrls.REWARDS_LIST, new HashMap<>(), this, true).send();

    }

    @Override
    public final void onResponse(String result, boolean isError) {
        // A failed request changes nothing, so the grid stays empty and the total keeps its layout
        // text.
        if (!isError) {
            ArrayList<String> cashbacks = new ArrayList<>();
            try {

                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("cashbacks");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String cashback = jsonObject.getString("cashback");

                    BigDecimal bd;
                    try {
                        bd = new BigDecimal(cashback);  // Default to 0 if the value is invalid
                    } catch (Exception e) {
                        bd = BigDecimal.ZERO;
                    }

                    // Zero prints as "0" and other values lose trailing zeros, e.g. "5.50" becomes
                    // "5.5" and "0.0" becomes "0".
                    BigDecimal strippedCashback = (bd.signum() == 0) ? new BigDecimal(BigInteger.ZERO, 0) : bd.stripTrailingZeros();

                    cashback = strippedCashback.toPlainString();

                    cashbacks.add(cashback);
                }

                // Each string fills the R.id.gridText view inside one inflated grid_view cell.
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.grid_view, R.id.gridText, cashbacks);
                cashbackGrid.setAdapter(adapter);
                cashbackGrid.setEmptyView(emptyLayout);

                // The total is read after the grid is filled, so a missing "total" object leaves
                // the grid shown and the total text unchanged.
                JSONObject totalObject = object.getJSONObject("total");
                String total = totalObject.getString("total_cashback");

                // Parse string to BigDecimal
                BigDecimal bd;
                try {
                    bd = new BigDecimal(total);
                } catch (Exception e) {
                    bd = BigDecimal.ZERO;
                }

                // Format to 2 decimal places with rounding
                bd = bd.setScale(2, RoundingMode.HALF_UP);

                // Convert to string and set in TextView
                total = bd.toPlainString();
                // The text is the HALF_UP value at two places, e.g. "12.345" shows as "12.35" and
                // "7" as "7.00"; unlike the grid cells, it keeps trailing zeros.
                totalCashback.setText(total);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
