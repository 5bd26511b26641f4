package com.fennotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DataChangeObserver;

/**
 * A RecyclerView that shows its empty view instead of itself while its adapter holds no rows.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    /** Keeps the empty view in step with the adapter's rows (app.ui.DataChangeObserver's EmptyRecyclerView kind). */
    private final DataChangeObserver rowsObserver = new DataChangeObserver(this, 2);

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(rowsObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(rowsObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /** Shows the empty view when the adapter is missing or empty; hides it otherwise. */
    public void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
