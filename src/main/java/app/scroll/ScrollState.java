/*
 * Supplies the load-more row to the list's binder system. canHandle claims only the exact string
 * "LoadingItem", createViewHolder builds a full-width progress bar, and bind does nothing because
 * the spinner shows no data.
 */
package app.scroll;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.sections.BinderViewHolder;
import app.sections.ItemBinder;

/**
 * Binder of the paged lists' load-more row: the "LoadingItem" placeholder shows as a progress spinner.
 */
public final class ScrollState extends ItemBinder {

    @Override
    public boolean canHandle(Object obj) {
        // Calling equals on the literal means a null item simply does not match instead of
        // throwing.
        return "LoadingItem".equals(obj);
    }

    @Override
    public BinderViewHolder createViewHolder(ViewGroup parent) {
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BinderViewHolder(progressBar);
    }

    @Override
    public void bind(BinderViewHolder holder, Object item) {
    }
}
