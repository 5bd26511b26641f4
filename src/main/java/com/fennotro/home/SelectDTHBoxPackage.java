/*
 * Displays a searchable list of DTH box packages that the caller passes in the intent; nothing is
 * fetched from the network. onCreate binds the views, gives both search listeners the integer 2,
 * reads the serializable "PackageList" extra into packages and hands it to showList, which builds
 * a MultiTypeAdapter and sets the empty view.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.MultiTypeAdapter;

import app.ui.ActionClickListener2;
import app.ui.QueryListener;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import base.ActivityBase;

import java.util.ArrayList;

public class SelectDTHBoxPackage extends ActivityBase {
    public ArrayList packages = new ArrayList<>();
    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void showList(ArrayList packages) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, packages);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dth_box_package);

        getSupportActionBar().setTitle(R.string.select_package);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        searchView.setOnClickListener(new ActionClickListener2(this, 2));

        Intent intent = getIntent();
        // Without this extra, no adapter and no empty view are set, so the list stays blank and
        // packages stays the empty list from its initializer.
        if (intent.hasExtra("PackageList")) {
            // The extra is cast unchecked to a raw ArrayList; a stored value of another type
            // throws ClassCastException here.
            packages = (ArrayList) intent.getSerializableExtra("PackageList");
            showList(packages);
        }

        searchView.setOnQueryTextListener(new QueryListener(this, 2));
    }
}
