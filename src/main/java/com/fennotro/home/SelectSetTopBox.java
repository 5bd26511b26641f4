/*
 * Shows a searchable list of set-top boxes for one operator. onCreate reads the "OperatorID" extra
 * and, when it is present, sends it, passed through AppUtils.encode, as "operator_id" to
 * ApiUrls.SET_TOP_BOXES. onResponse parses the JSON array reply into PromoField rows and passes
 * them to showList, which attaches a new MultiTypeAdapter and the empty view. Both search
 * listeners get the integer 4.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

import app.ui.PromoField;
import app.ui.ActionClickListener2;
import app.ui.QueryListener;

import android.content.Intent;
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

public class SelectSetTopBox extends ActivityBase implements ResponseListener {
    public ArrayList<PromoField> boxes = new ArrayList<>();
    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {
            // The previous list is discarded before parsing, so a second reply replaces rather
            // than extends it.
            boxes = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String boxID = jsonObject.getString("id");
                    String boxNumber = jsonObject.getString("name");
                    String description = jsonObject.getString("description");

                    PromoField box = new PromoField();
                    // label takes "id", value takes "name" and hint takes "description"; all three
                    // keys are required by getString.
                    box.label = boxID;
                    box.value = boxNumber;
                    box.hint = description;

                    boxes.add(box);
                }
            } catch (Exception e) {
                // Rows parsed before a failing element are kept and still shown by showList below.
                e.printStackTrace();
            }

            showList(boxes);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void showList(ArrayList<PromoField> boxes) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, boxes);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_settopbox);

        getSupportActionBar().setTitle(R.string.select_settopbox);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        searchView.setOnClickListener(new ActionClickListener2(this, 4));

        Intent intent = getIntent();
        // Without an operator id no request is sent, so onResponse never runs and the list gets no
        // adapter.
        if (intent.hasExtra("OperatorID")) {
            String operatorID = intent.getStringExtra("OperatorID");

            HashMap<String, String> params = new HashMap<>();
            params.put("operator_id", AppUtils.encode(operatorID));

            ApiRequest task = new ApiRequest(this, this, ApiUrls.SET_TOP_BOXES, params, this, true);
            task.send();
        }

        searchView.setOnQueryTextListener(new QueryListener(this, 4));
    }
}
