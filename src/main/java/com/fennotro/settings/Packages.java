/*
 * Lists the user's packages as StringTriple rows (id, name, customer type) in a MultiTypeAdapter
 * and decides whether the add button is shown. onCreate reads the create/edit flags from the
 * intent, shows a shimmer placeholder and calls loadPackages. onResponse parses a "limit" object
 * and a "packages" array. If the count reaches the limit, it hides the add button. It then
 * attaches the adapter with the list's empty view. onActivityResult reloads the list with a
 * progress bar after a screen started with request code 1111, 2222 or 3333 returns RESULT_OK.
 */
package com.fennotro.settings;

import app.adapter.ApiUrls;
import app.adapter.MultiTypeAdapter;
import app.adapter.StringTriple;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.ActionClickListener2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Packages extends ActivityBase implements ResponseListener {

    public FloatingActionButton addButton;
    public ListView listView;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Boxed flags from the intent; both stay false unless onCreate reads them.
     */
    public Boolean createPackage = false, editPackage = false;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_packages);
        getSupportActionBar().setTitle(R.string.package_offer);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addButton = findViewById(R.id.addButton);
        listView = findViewById(R.id.listView);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        Intent intent = getIntent();
        // Both extras must be present; if only one is sent, neither flag is read and the add
        // button ends up hidden.
        if (intent.hasExtra("is_create_package") && intent.hasExtra("is_edit_package")) {
            createPackage = intent.getBooleanExtra("is_create_package", false);
            editPackage = intent.getBooleanExtra("is_edit_package", false);
        }

        addButton.setOnClickListener(new ActionClickListener2(this, 18));
        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        // False because the shimmer already covers the first load.
        loadPackages(false);
        // The button is hidden unless creation is allowed; onResponse can hide it further but
        // never shows it again.
        if (!createPackage) addButton.setVisibility(View.GONE);
        ViewUtils.addClickEffect(addButton);
    }

    public final void loadPackages(Boolean isProgressBarNeeded) {
        new ApiRequest(this, this, ApiUrls.PACKAGES_LIST, new HashMap<>(), this, isProgressBarNeeded).send();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload with a progress bar because the list is already on screen and the shimmer is
        // gone.
        if ((requestCode == 1111 && resultCode == RESULT_OK) || (requestCode == 2222 && resultCode == RESULT_OK) || (requestCode == 3333 && resultCode == RESULT_OK)) {
            loadPackages(true);
        }
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);
            ArrayList<StringTriple> packages = new ArrayList<>();
            try {

                JSONObject object = new JSONObject(result);

                // The limit object is read before the packages array, so if it is missing no rows
                // are parsed and an empty adapter is attached.
                JSONObject limitObject = object.getJSONObject("limit");
                String packageLimit = limitObject.getString("package_limit");
                String packageCount = limitObject.getString("package_count");

                Integer pLimit, pCount;
                try {
                    pLimit = Integer.parseInt(packageLimit);
                } catch (Exception e) {
                    pLimit = 0;
                }
                try {
                    pCount = Integer.parseInt(packageCount);
                } catch (Exception e) {
                    pCount = 0;
                }

                // Unparseable values count as 0, so limit "5" with count "5" hides the button, and
                // so does an unparseable limit with count 0 (0 >= 0).
                if (pCount >= pLimit) addButton.setVisibility(View.GONE);

                JSONArray jsonArray = object.getJSONArray("packages");
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String packageID = jsonObject.getString("package_id");
                    String packageName = jsonObject.getString("package_name");
                    String customerType = jsonObject.getString("customer_type");

                    StringTriple item = new StringTriple();
                    item.first = packageID;
                    item.second = packageName;
                    item.third = customerType;

                    packages.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, packages);
            listView.setAdapter(adapter);
            // The empty layout replaces the list whenever the adapter holds no rows.
            listView.setEmptyView(emptyLayout);
        } else {
            shimmerLayout.setVisibility(View.GONE);
            // With no adapter set, the ListView counts as empty, so the empty layout is displayed
            // on error.
            listView.setVisibility(View.VISIBLE);
            listView.setEmptyView(emptyLayout);
        }
    }
}
