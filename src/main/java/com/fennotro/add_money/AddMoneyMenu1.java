package com.fennotro.add_money;

import app.adapter.MultiTypeAdapter;
import app.adapter.ServiceStatus;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennotro.HomeActivity;
import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;

/**
 * Screen that lists the add-money options drawn from the home screen's service list.
 */
public class AddMoneyMenu1 extends ActivityBase {
	public ListView listView;
	
	@Override
	public final boolean onSupportNavigateUp() {
		onBackPressed();
		return super.onSupportNavigateUp();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		
		getSupportActionBar().setTitle(R.string.add_money);
		getSupportActionBar().show();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		listView = findViewById(R.id.listView);
		RelativeLayout emptyLayout = findViewById(R.id.emptyLayout);
		listView.setEmptyView(emptyLayout);
		
		ArrayList<ServiceStatus> serviceStatuses = new ArrayList<>();
		// Only enabled entries whose type is "4" are kept. The cast assumes
		// HomeActivity.serviceStatusList holds ServiceStatus items.
		for(ServiceStatus item : (ArrayList<ServiceStatus>) HomeActivity.serviceStatusList) {
			if(item.status && item.type.equals(String.valueOf(4)))
				serviceStatuses.add(item);
		}
		// The bank / UPI (fund request) entry is always appended last, so the list always has at
		// least one row.
		serviceStatuses.add(new ServiceStatus(getResources().getString(R.string.bank_upi), true));
		MultiTypeAdapter adapter = new MultiTypeAdapter(this, AddMoneyMenu1.this, serviceStatuses);
		listView.setAdapter(adapter);
	}
}
