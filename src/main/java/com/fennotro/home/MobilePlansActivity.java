/*
 * Fetches plan categories for an operator, circle and mobile number passed in the Intent and shows
 * each category as a tab backed by a pager page. onCreate posts the three values. onResponse turns
 * the "records" object into PlanCategory lists, adds one tab per category and hands the list to
 * PlanPagerAdapter. Tabs and pager are linked both ways: swiping a page moves the tab, and
 * selecting a tab goes through TabSelectionListener.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.PlanCategory;
import app.adapter.PlanPagerAdapter;
import app.adapter.ResponseListener;
import app.adapter.ValidityItem;

import app.ui.TabSelectionListener;

import base.ActivityBase;

import androidx.appcompat.widget.ApiRequest;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePlansActivity extends ActivityBase implements ResponseListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * These are set only in onCreate, and only when all three extras are present.
     */
    public String circleId, operatorId;

    @Override
    public final void onResponse(String response, boolean goMain) {
        if (!goMain) {
            // Stays empty when status is not "1", which leaves no new tabs and an adapter built
            // from an empty list.
            List<PlanCategory> planCategories = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    // Each key of "records" is a category title mapped to an array of plans. For
                    // example, a key holding two items gives one tab with two ValidityItems, each
                    // taking its price from "rs".
                    JSONObject plans = jsonObject.getJSONObject("records");

                    Iterator<String> keys = plans.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray validities = plans.getJSONArray(key);
                        List<ValidityItem> validity = new ArrayList<>();
                        for (int i = 0; i < validities.length(); i++) {
                            JSONObject jitem = validities.getJSONObject(i);
                            String rs = jitem.getString("rs");
                            String desc = jitem.getString("desc");
                            String vald = jitem.getString("validity");
                            ValidityItem v = new ValidityItem();
                            v.description = desc;
                            v.price = rs;
                            v.validity = vald;
                            validity.add(v);
                        }
                        new ArrayList<>();
                        PlanCategory category = new PlanCategory();
                        category.categoryTitle = key;
                        category.plans = validity;
                        planCategories.add(category);
                    }
                }
            } catch (JSONException e) {
                // After a parse error a message is shown, but the categories finished before the
                // error still become tabs below.
                e.printStackTrace();
                AppUtils.showMessage(this, getResources().getString(R.string.invalid_response));
            }

            // Tabs are appended in category order, so tab i matches planCategories.get(i). Each
            // call appends tabs; it does not replace existing ones.
            for (int i = 0; i < planCategories.size(); i++) {
                PlanCategory category = planCategories.get(i);
                tabLayout.addTab(tabLayout.newTab().setText(category.categoryTitle));
            }

            // The tab count read after the loop is passed to the adapter together with the
            // category list.
            PlanPagerAdapter adapter = new PlanPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), planCategories);
            viewPager.setAdapter(adapter);

            // Swiping the pager updates the selected tab.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            // Switch pages when a tab is selected
            tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_plans);

        getSupportActionBar().setTitle(R.string.mobileplansandrecharge);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.planCategory);
        viewPager = findViewById(R.id.pager);

        Intent intent = getIntent();
        // All three extras are required; if any is missing no request is sent and the screen stays
        // empty.
        if (intent.hasExtra("OperatorID") && intent.hasExtra("CircleID") && intent.hasExtra("MobileNumber")) {
            operatorId = intent.getStringExtra("OperatorID");
            circleId = intent.getStringExtra("CircleID");
            String mobileNumber = intent.getStringExtra("MobileNumber");

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("operator", AppUtils.encode(operatorId));
            dataToSend.put("circle", AppUtils.encode(circleId));
            dataToSend.put("number", AppUtils.encode(mobileNumber));

            // This activity is the listener, so the reply arrives in onResponse.
            new ApiRequest(this, this, ApiUrls.MOBILE_PLANS_URL, dataToSend, this, true).send(); // post parameters
        }
    }
}
