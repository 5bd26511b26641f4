/*
 * Lists UPI payment apps fetched from the server so one can be picked. onCreate reads the optional
 * amount limits from the intent and requests the app list, with the activity as listener.
 * onResponse turns each JSON entry into an UpiApp carrying the app's name, logo, package, payee
 * VPA, bank account id and payee name, and shows them through a MultiTypeAdapter.
 */
package com.fennotro.add_money;

import app.adapter.UpiApp;
import app.adapter.MultiTypeAdapter;
import app.adapter.ResponseListener;
import app.adapter.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectUPIApp extends ActivityBase implements ResponseListener {

	public ListView appList;
	/**
	 * Stay "" unless both the min_amount and max_amount extras arrive.
	 */
	public String minAmount = "", maxAmount = "";


	@Override
	public final boolean onSupportNavigateUp() {
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.upi_app_list);

		getSupportActionBar().setTitle(R.string.select_upi_app);
		getSupportActionBar().show();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		appList= findViewById(R.id.appList);

		Intent intent = getIntent();
		if(intent.hasExtra("min_amount") && intent.hasExtra("max_amount")) {
			minAmount = intent.getStringExtra("min_amount");
			maxAmount = intent.getStringExtra("max_amount");
		}

		HashMap<String, String> params = new HashMap<>();

		ApiRequest getBanks = new ApiRequest(SelectUPIApp.this, SelectUPIApp.this, ApiUrls.UPI_APPS, params, SelectUPIApp.this, true);
		getBanks.send();
	}

	@Override
	public final void onResponse(String response, boolean isError) {
		// On an error reply no adapter is set, so the list stays empty.
		if(!isError) {
			ArrayList<UpiApp> items = new ArrayList<>();
			try {
				JSONArray jsonArray = new JSONArray(response);
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// The value is discarded, but getString still throws when "id" is missing,
					// which ends the loop at that entry; the same holds for "name" below.
					jsonObject.getString("id");
					String app_name = jsonObject.getString("app_name");
					String app_logo = jsonObject.getString("app_logo");
					String app_package_name = jsonObject.getString("app_package_name");
					String upi_id = jsonObject.getString("upi_id");
					String customer_bank_id = jsonObject.getString("customer_bank_id");
					String ac_holder_name = jsonObject.getString("ac_holder_name");
					jsonObject.getString("name");

					UpiApp item = new UpiApp();
					item.name = app_name;
					item.image = app_logo;
					item.packageName = app_package_name;
					item.payeeVpa = upi_id;
					item.bankAccountId = customer_bank_id;
					item.payeeName = ac_holder_name;
					items.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Built even after a parse failure, so the entries read before the failing one are
			// still shown.
			MultiTypeAdapter adapter = new MultiTypeAdapter(SelectUPIApp.this, SelectUPIApp.this, items);
			appList.setAdapter(adapter);
		}
	}
}
