/*
 * Shows a searchable grid of VIP numbers fetched from ApiUrls.VIP_NUMBERS with an empty parameter
 * map. onCreate keeps an optional ServiceStatus from the intent, binds the views, gives both
 * search listeners the integer 6 and sends the request. onResponse parses the JSON array reply
 * into PromoHint rows, and showList attaches them to the grid through a new MultiTypeAdapter with
 * the empty view.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.ResponseListener;
import app.adapter.ServiceStatus;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import app.ui.PromoHint;
import app.ui.ActionClickListener2;
import app.ui.QueryListener;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectVIPNumber extends ActivityBase implements ResponseListener {
    public ArrayList<PromoHint> numbers = new ArrayList<>();
    public GridView gridView;
    public SearchView searchView;
    public RelativeLayout emptyView;
    public ServiceStatus serviceStatus = null;

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {
            // The previous list is discarded before parsing, so a second reply replaces rather
            // than extends it.
            numbers = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The id is read but not copied into the row; still, because getString throws,
                    // an element without "id" ends parsing.
                    String vipNumberID = jsonObject.getString("id");
                    String vipNumber = jsonObject.getString("number");
                    String vipNumberAmount = jsonObject.getString("amount");
                    String vipNumberDiscount = jsonObject.getString("discount");

                    PromoHint number = new PromoHint();
                    // The number goes into title, the amount into body and the discount into
                    // footer.
                    number.title = vipNumber;
                    number.body = vipNumberAmount;
                    number.footer = vipNumberDiscount;

                    numbers.add(number);
                }
            } catch (Exception e) {
                // Rows parsed before a failing element are kept and still shown by showList below.
                e.printStackTrace();
            }

            showList(numbers);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void showList(ArrayList<PromoHint> numbers) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, numbers);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vip_number);

        getSupportActionBar().setTitle(R.string.select_vip_number);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        gridView = findViewById(R.id.gridView);
        emptyView = findViewById(R.id.emptyView);

        Intent intent = getIntent();
        // serviceStatus stays null when the caller does not supply this extra.
        if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");
        }

        searchView.setOnClickListener(new ActionClickListener2(this, 6));

        HashMap<String, String> params = new HashMap<>();
        ApiRequest task = new ApiRequest(this, this, ApiUrls.VIP_NUMBERS, params, this, true);
        task.send();

        searchView.setOnQueryTextListener(new QueryListener(this, 6));
    }
}
