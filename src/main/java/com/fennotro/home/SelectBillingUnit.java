/*
 * Shows a searchable list of billing units fetched from the server. onCreate binds the search box,
 * list and empty view, then sends a request to ApiUrls.BILLING_UNITS with an empty parameter map
 * and this activity as the ResponseListener. onResponse turns the JSON array reply into OptionItem
 * rows and passes them to showList, which attaches a new MultiTypeAdapter and the empty view. The
 * units field is replaced on every reply without the error flag, so it holds the latest parsed
 * list.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.ResponseListener;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import app.ui.OptionItem;
import app.ui.ActionClickListener2;
import app.ui.QueryListener;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectBillingUnit extends ActivityBase implements ResponseListener {
    public ArrayList<OptionItem> units = new ArrayList<>();
    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;

    @Override
    public final void onResponse(String response, boolean error) {
        // An error reply is dropped here, so the list keeps whatever adapter it already had, or
        // none.
        if (!error) {
            units = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String buID = jsonObject.getString("bu");
                    String buName = jsonObject.getString("name");

                    OptionItem item = new OptionItem();
                    // The "bu" value goes into text and the "name" value into value; both keys are
                    // required, because getString throws when a key is missing.
                    item.text = buID;
                    item.value = buName;

                    units.add(item);
                }
            } catch (Exception e) {
                // A parse failure ends the loop but keeps the rows added before it: if the third
                // element lacks "name", the first two are still shown.
                e.printStackTrace();
            }

            showList(units);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void showList(ArrayList<OptionItem> units) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, units);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_billing_unit);

        getSupportActionBar().setTitle(R.string.select_billing_unit);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        // Both the click listener and the query listener below get the same integer, 0, for this
        // screen.
        searchView.setOnClickListener(new ActionClickListener2(this, 0));

        HashMap<String, String> params = new HashMap<>();
        ApiRequest task = new ApiRequest(this, this, ApiUrls.BILLING_UNITS, params, this, true);
        task.send();

        searchView.setOnQueryTextListener(new QueryListener(this, 0));
    }
}
