/*
 * Displays a searchable list of circles that the caller passes in the intent; nothing is fetched
 * from the network. onCreate binds the views, gives both search listeners the integer 1, reads the
 * serializable "CircleList" extra into circles and hands it to showList, which builds a
 * MultiTypeAdapter and sets the empty view.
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

public class SelectCircle extends ActivityBase {
    public ArrayList circles = new ArrayList<>();
    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void showList(ArrayList circles) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, this, circles);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_circle);

        getSupportActionBar().setTitle(R.string.select_circle);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        searchView.setOnClickListener(new ActionClickListener2(this, 1));

        Intent intent = getIntent();
        // Without this extra, no adapter and no empty view are set, so the list stays blank and
        // circles stays the empty list from its initializer.
        if (intent.hasExtra("CircleList")) {
            // The extra is cast unchecked to a raw ArrayList; a stored value of another type
            // throws ClassCastException here.
            circles = (ArrayList) intent.getSerializableExtra("CircleList");
            showList(circles);
        }

        searchView.setOnQueryTextListener(new QueryListener(this, 1));
    }
}
