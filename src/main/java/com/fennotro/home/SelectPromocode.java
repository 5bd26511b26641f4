/*
 * Lists promo codes fetched from ApiUrls.PROMOCODES in a PromoCodeAdapter. onCreate stores the
 * recharge amount, operator id and service id from the intent, sends a request with an empty
 * parameter map, and installs an inflated empty view. onResponse turns each JSON element into a
 * string map whose amounts are normalised to plain decimal text, and then always replaces the
 * list's adapter.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.ResponseListener;
import app.adapter.ApiUrls;

import app.ui.PromoCodeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPromocode extends ActivityBase implements ResponseListener {
    public ListView listView;
    /**
     * Starts as an empty string rather than null; the other two fields stay null unless both of
     * their extras are present.
     */
    public String serviceId = "";
    public String rechargeAmount, operatorId;

    @Override
    public final void onResponse(String response, boolean error) {
            // Unlike the other screens, the error flag is never checked: the response is parsed
            // either way, and a reply that is not a JSON array leaves this list empty.
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            try {
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String promoCodeID = jsonObject.getString("promocode_id");
                    String promoCode = jsonObject.getString("promocode");
                    String description = jsonObject.getString("description");
                    String minAmount = jsonObject.getString("min_amount");
                    String isForFirstRecharge = jsonObject.getString("is_for_first_recharge");
                    String numberOfTime = jsonObject.getString("number_of_times");
                    String cashBack = jsonObject.getString("cashback");
                    String cashBackType = jsonObject.getString("cashback_type");
                    JSONArray jsonArrayOperators = jsonObject.getJSONArray("operators");

                    // Non-numeric cashback or minimum amount text is treated as zero instead of
                    // failing the whole row.
                    BigDecimal cbPlain;
                    try {
                        cbPlain = new BigDecimal(cashBack);
                    } catch (Exception ignored) {
                        cbPlain = BigDecimal.ZERO;
                    }
                    BigDecimal maPlain;
                    try {
                        maPlain = new BigDecimal(minAmount);
                    } catch (Exception ignored) {
                        maPlain = BigDecimal.ZERO;
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("promocode_id", promoCodeID);
                    map.put("promocode", promoCode);
                    map.put("description", description);
                    // Amounts are written without trailing zeros or exponent notation: "12.50"
                    // becomes "12.5" and "50.00" becomes "50". Zero is rebuilt with scale 0, so
                    // "0.00" and unparsable text both print as "0".
                    map.put("min_amount", (maPlain.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : maPlain.stripTrailingZeros()).toPlainString());
                    map.put("is_for_first_recharge", isForFirstRecharge);
                    map.put("number_of_times", numberOfTime);
                    map.put("cashback", (cbPlain.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : cbPlain.stripTrailingZeros()).toPlainString());
                    map.put("cashback_type", cashBackType);
                    // The operators array is stored as its JSON text because the map holds only
                    // strings.
                    map.put("operators", jsonArrayOperators.toString());
                    list.add(map);
                }
            } catch (Exception e) {
                // Rows parsed before a failure stay in the list, and the adapter below is set
                // regardless.
                e.printStackTrace();
            }

            PromoCodeAdapter adapter = new PromoCodeAdapter(this, this, list);
            listView.setAdapter(adapter);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_promo_code);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        getSupportActionBar().setTitle(R.string.select_promocode);

        listView = findViewById(R.id.listView);

        Intent intent = getIntent();
        // Both extras must be present together; with only one of them, neither field is set.
        if (intent.hasExtra("recharge_amount") && intent.hasExtra("operator_id")) {
            rechargeAmount = intent.getStringExtra("recharge_amount");
            operatorId = intent.getStringExtra("operator_id");
        }
        if (intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }

        HashMap<String, String> params = new HashMap<>();
        ApiRequest task = new ApiRequest(this, this, ApiUrls.PROMOCODES, params, this, true);
        task.send();

        // The empty view is added to the window with the list's layout params so it fills the same
        // area when the list has no rows.
        View empty = getLayoutInflater().inflate(R.layout.lyt_promocode_empty_view, null);
        addContentView(empty, listView.getLayoutParams());
        listView.setEmptyView(empty);

    }
}
