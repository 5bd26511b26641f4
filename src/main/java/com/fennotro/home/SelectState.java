/*
 * Lets the user pick a state from a searchable list fetched from ApiUrls.STATES with an empty
 * parameter map. onResponse parses the JSON array reply into StateItem rows for showList. The
 * ServiceStatus and changeOperator values from the intent are kept in fields. onActivityResult
 * relays an operator chosen on a later screen back to this activity's caller as its own result and
 * then closes.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.ResponseListener;
import app.adapter.ServiceStatus;
import app.adapter.StateItem;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;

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

public class SelectState extends ActivityBase implements ResponseListener {
    public ArrayList<StateItem> states = new ArrayList<>();
    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;
    /**
     * Stays null unless the caller passed "ServiceStatus"; changeOperator is read only together
     * with that extra.
     */
    public ServiceStatus serviceStatus = null;
    public Boolean changeOperator=false;

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {
            // The previous list is discarded before parsing, so each reply without the error flag
            // replaces it.
            states = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String stateID = jsonObject.getString("id");
                    String stateName = jsonObject.getString("name");

                    StateItem item = new StateItem();
                    // Each element needs both "id" and "name"; a missing key ends parsing, but
                    // earlier rows are still shown.
                    item.id = stateID;
                    item.name = stateName;

                    states.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showList(states);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void showList(ArrayList<StateItem> states) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, states);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result for request code 8888 that carries data is relayed;
        // cancellations and other request codes leave this screen open.
        if (requestCode == 8888 && resultCode == RESULT_OK) {
            if (data != null) {
                String operatorID = data.getStringExtra("OperatorID");
                String operatorName = data.getStringExtra("OperatorName");

                // The result intent names Service as its component, but only its extras matter to
                // the caller: the same OperatorID and OperatorName values, which may be null if
                // the returning screen left them out.
                Intent intent = new Intent(this, Service.class);
                intent.putExtra("OperatorID", operatorID);
                intent.putExtra("OperatorName", operatorName);
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_state);

        getSupportActionBar().setTitle(R.string.select_state);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        Intent intent = getIntent();
        if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");
            // changeOperator is considered only when ServiceStatus is also present.
            if (intent.hasExtra("changeOperator")) {
                changeOperator = intent.getBooleanExtra("changeOperator", false);
            }
        }
        searchView.setOnClickListener(new ActionClickListener2(this, 5));

        HashMap<String, String> params = new HashMap<>();
        ApiRequest task = new ApiRequest(this, this, ApiUrls.STATES, params, this, true);
        task.send();

        searchView.setOnQueryTextListener(new QueryListener(this, 5));
    }
}
