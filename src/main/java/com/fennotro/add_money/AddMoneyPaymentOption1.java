/*
 * Shows the payment operators for one add-money service and then fills in each operator's remark
 * and amount limits. onCreate binds an empty list to the adapter and, when a ServiceStatus extra
 * is present, asks the server for that service's operators. onResponse turns the reply into one
 * map per operator with placeholder limits, shows them, and sends one details request per
 * operator. updateOperator writes the details for a matching operator back into its map and
 * refreshes the list.
 */
package com.fennotro.add_money;

import app.adapter.AppUtils;
import app.adapter.MultiTypeAdapter;
import app.adapter.MultiTypeHolder;
import app.adapter.ResponseListener;
import app.adapter.ServiceStatus;
import app.adapter.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyPaymentOption1 extends ActivityBase implements ResponseListener {
	
	public ListView listView;
	public RelativeLayout emptyLayout;
	/**
	 * Raw list that, after a response, holds one HashMap<String, String> per operator with the
	 * keys operator_id, operator_name, operator_image, operator_remark, min_amount and max_amount.
	 */
	public ArrayList operators;
	/**
	 * Only set when the ServiceStatus extra is present; without it no request is sent and the
	 * empty view stays shown.
	 */
	public ServiceStatus serviceStatus;
	public MultiTypeAdapter adapter;
	
	@Override
	public final boolean onSupportNavigateUp() {
		onBackPressed();
		return super.onSupportNavigateUp();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_money_payment_option);
		
		getSupportActionBar().setTitle(R.string.add_money);
		getSupportActionBar().show();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		listView = findViewById(R.id.listView);
		emptyLayout = findViewById(R.id.emptyLayout);
		
		operators = new ArrayList<>();
		adapter = new MultiTypeAdapter(this, AddMoneyPaymentOption1.this, operators);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyLayout);
		
		Intent intent = getIntent();
		if(intent.hasExtra("ServiceStatus")) {
			serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");
			HashMap<String, String> params = new HashMap<>();
			params.put("service_id", AppUtils.encode(serviceStatus.serviceId));
			// The activity is its own listener, so the operator list arrives in onResponse below.
			ApiRequest request = new ApiRequest(AddMoneyPaymentOption1.this, AddMoneyPaymentOption1.this, ApiUrls.SERVICE_OPERATORS, params, AddMoneyPaymentOption1.this, true);
			request.send();
		}
	}
	
	@Override
	public final void onResponse(String response, boolean isError) {
		// On an error reply nothing changes, so the list keeps whatever it showed before.
		if(!isError) {
			try {
				// operators is pointed at a new list here, so the adapter's items must be refilled
				// from it further down. If one entry fails to parse, the loop stops with this
				// partial list, the adapter is not refreshed and no details requests are sent.
				operators = new ArrayList<HashMap<String, String>>();
				
				JSONArray jsonArray = new JSONArray(response);
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					String operator_id = jsonObject.getString("operator_id");
					String operator_name = jsonObject.getString("operator_name");
					String operator_image = jsonObject.getString("icon");
					
					HashMap<String, String> map = new HashMap<>();
					map.put("operator_id", operator_id);
					map.put("operator_name", operator_name);
					map.put("operator_image", operator_image);
					// Placeholders until the details reply arrives, so each row has every key from
					// the start.
					map.put("operator_remark", "");
					map.put("min_amount", "0.00");
					map.put("max_amount", "0.00");
					
					operators.add(map);
				}
				
				adapter.items.clear();
				adapter.items.addAll(operators);
				adapter.notifyDataSetChanged();
				
				// Fetch remark and amount limits for each operator
				for(int i = 0; i < operators.size(); i++) {
					HashMap<String, String> map = (HashMap<String, String>) operators.get(i);
					
					HashMap<String, String> checkParams = new HashMap<>();
					checkParams.put("operator_id", AppUtils.encode(map.get("operator_id")));
					
					// Each details request is answered through this holder rather than the
					// activity, carrying the activity as its payload.
					MultiTypeHolder holder = new MultiTypeHolder(3, false);
					holder.setPayload(AddMoneyPaymentOption1.this);
					ApiRequest check = new ApiRequest(AddMoneyPaymentOption1.this, AddMoneyPaymentOption1.this, ApiUrls.OPERATOR_DETAILS, checkParams, holder, false);
					check.send();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Updates only the first map whose operator_id matches and then refreshes the whole adapter.
	 * An unknown id changes nothing, and a map without an operator_id makes the equals call throw,
	 * which the catch absorbs.
	 */
	public final void updateOperator(final String operator_id, final String remark, final String minAmount, final String maxAmount) {
		try {
			for(int i = 0; i < operators.size(); i++) {
				HashMap<String, String> map = (HashMap<String, String>) operators.get(i);
				if(map.get("operator_id").equals(operator_id)) {
					map.put("operator_remark", remark);
					map.put("min_amount", minAmount);
					map.put("max_amount", maxAmount);
					
					operators.set(i, map);
					
					adapter.items.clear();
					adapter.items.addAll(operators);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
