/*
 * Shows the list passed in the NewsList extra through EarningAdapter, with an up button that acts
 * like Back and an empty view shown when there is nothing to list.
 */
package com.fennotro;

import app.adapter.EarningAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.ActivityBase;

import java.util.ArrayList;

public class NewsList extends ActivityBase {

    public ListView newsListView;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);

        getSupportActionBar().setTitle(R.string.news);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        newsListView = findViewById(R.id.newsListView);

        Intent iin = getIntent();

        if(iin.hasExtra("NewsList")) {
            // The extra is read as a raw serializable ArrayList; its element type is not checked
            // here.
            ArrayList data = (ArrayList) iin.getSerializableExtra("NewsList");
            EarningAdapter adapter = new EarningAdapter(NewsList.this, R.layout.users_list, data, 6);
            adapter.context = NewsList.this;
            adapter.layoutResId = R.layout.users_list;
            adapter.items = data;
            newsListView.setAdapter(adapter);
        }

        // Inflated without a parent and added over the content with the list's layout params;
        // setEmptyView makes the ListView show it while no adapter is set or the adapter is empty.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        addContentView(emptyView, newsListView.getLayoutParams());
        newsListView.setEmptyView(emptyView);
    }
}
