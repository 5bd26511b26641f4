/*
 * Lists the user's wrong-recharge reports page by page. onCreate asks for the total count, and its
 * reply starts requestNextPage, which asks for the page at offset loadedCount. Each page reply
 * appends RechargeItem rows to one ItemsSection shown through SectionAdapter. requestState tells
 * onResponse which reply it holds, and comparing loadedCount with totalCount decides when loading
 * ends. A shimmer placeholder shows until the first page arrives.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ApiUrls;

import app.ui.InfiniteScrollHelper;
import app.ui.DataChangeObserver;
import app.ui.RechargeItem;
import app.ui.WrongRechargeAdapter;

import app.sections.ItemBinder;
import app.sections.ItemsSection;
import app.sections.SectionAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.views.EmptyRecyclerView;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTHWrongRechargeList extends ActivityBase implements ResponseListener {

    public RelativeLayout emptyStateLayout;
    public ShimmerFrameLayout shimmerLayout;
    public EmptyRecyclerView recyclerView;
    public SectionAdapter listAdapter;
    /**
     * Replaced by a new section when the first page arrives, so this initial instance is only a
     * placeholder for that moment.
     */
    public ItemsSection itemList = new ItemsSection(1);
    public Integer requestState = 0;
    /**
     * requestState holds STATE_COUNT while the total is awaited and STATE_LIST while a page is
     * awaited.
     */
    public final Integer STATE_COUNT = 1, STATE_LIST = 2;
    public InfiniteScrollHelper scrollListener;
    /**
     * loadedCount is the number of rows shown so far and is sent as the next offset. totalCount is
     * the server's total.
     */
    public int loadedCount = 0, totalCount = 0;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_wrong_recharge_list);

        getSupportActionBar().setTitle(R.string.wrong_service_recharge);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyStateLayout = findViewById(R.id.emptyStateLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // The recycler view shows emptyStateLayout when it has no rows.
        recyclerView.setEmptyView(emptyStateLayout);

        loadedCount = 0;
        totalCount = 0;
        // The shimmer stays visible and the list hidden until a page reply swaps them.
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        requestState = STATE_COUNT;
        new ApiRequest(
                DTHWrongRechargeList.this,
                DTHWrongRechargeList.this,
                ApiUrls.DTH_WRONG_RECHARGE_COUNT,
                new HashMap<>(),
                DTHWrongRechargeList.this,
                false
        ).send();
    }

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        if (!isNetworkError) {
            if (requestState.compareTo(STATE_COUNT) == 0) {
                Integer count = 0;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String x = jsonObject.getString("count");
                    // A count that is not a number, or a reply without one, leaves the total at 0.
                    try {
                        count = Integer.parseInt(x);
                    } catch (Exception ignored) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                totalCount = count;
                // The first page is requested even when the total is 0. The total check below
                // then stops further loading.
                requestNextPage();
            } else if (requestState.compareTo(STATE_LIST) == 0) {
                ArrayList<RechargeItem> itemArrayList = new ArrayList<>();

                try {
                    // A parse failure keeps the rows read before it, and they are still added.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // id and operator_id are read, so a row without them fails parsing, but
                        // neither is stored on the item.
                        String id = jsonObject.getString("id");
                        String operator_id = jsonObject.getString("operator_id");
                        String icon = jsonObject.getString("icon");
                        String correct_number = jsonObject.getString("correct_number");
                        String status = jsonObject.getString("status");
                        String ref_no = jsonObject.getString("ref_no");
                        String description = jsonObject.getString("description");
                        String admin_remark = jsonObject.getString("admin_remark");
                        String created_at = jsonObject.getString("created_at");
                        String incorrect_number = jsonObject.getString("incorrect_number");

                        RechargeItem items = new RechargeItem();
                        items.icon = icon;
                        items.correctNumber = correct_number;
                        items.status = status;
                        items.refNo = ref_no;
                        items.description = description;
                        items.adminRemark = admin_remark;
                        items.createdAt = created_at;
                        items.incorrectNumber = incorrect_number;

                        itemArrayList.add(items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // While nothing is loaded, the adapter, layout manager, section, binder, scroll
                // helper and data observer are all built. If the first page is empty, loadedCount
                // stays 0 and the next reply builds them again.
                if (loadedCount == 0) {
                    listAdapter = new SectionAdapter();
                    recyclerView.setAdapter(listAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DTHWrongRechargeList.this);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(linearLayoutManager);

                    itemList = new ItemsSection(1);
                    itemList.addItems(itemArrayList);
                    WrongRechargeAdapter wrongRechargeAdapter = new WrongRechargeAdapter(DTHWrongRechargeList.this, this);
                    ItemBinder[] binders = {wrongRechargeAdapter};
                    Collections.addAll(listAdapter.binders, binders);
                    listAdapter.addSection(itemList);
                    scrollListener = new InfiniteScrollHelper(DTHWrongRechargeList.this, recyclerView, 0);
                    listAdapter.addLoadMore(scrollListener);
                    listAdapter.registerAdapterDataObserver(new DataChangeObserver(this, 0));
                } else {
                    // Later pages append to the existing section and redraw the whole adapter.
                    itemList.addItems(itemArrayList);
                    scrollListener.isLoading = false;
                    if (!scrollListener.pending) {
                        scrollListener.refresh();
                    }
                    listAdapter.notifyDataSetChanged();
                }

                // Counts every row across all pages. For example, pages of 10 and 10 give 20,
                // which becomes the next offset.
                loadedCount = ((ArrayList) itemList.item).size();
                recyclerView.setVisibility(View.VISIBLE);
                shimmerLayout.setVisibility(View.GONE);

                // Once the rows reach the total, for example 25 of 25 or 0 of 0, refresh is called
                // on the scroll helper.
                if (loadedCount >= totalCount) {
                    scrollListener.refresh();
                }
            }
        }
    }

    public final void requestNextPage() {
        // Set before sending so the reply is parsed as a page.
        requestState = STATE_LIST;
        HashMap<String, String> params = new HashMap<>();
        // The offset is the number of rows already loaded, encoded as a string, so a total of 25
        // loaded in pages of 10 asks for offsets 0, 10 and 20.
        params.put(
                "offset",
                AppUtils.encode(String.valueOf(loadedCount))
        );

        new ApiRequest(
                DTHWrongRechargeList.this,
                DTHWrongRechargeList.this,
                ApiUrls.DTH_WRONG_RECHARGE_LIST,
                params,
                DTHWrongRechargeList.this,
                false
        ).send();
    }
}
