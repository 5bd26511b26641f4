package app.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.InfiniteScrollHelper;

/**
 * Scroll listener of InfiniteScrollHelper: once the list is scrolled within the helper's threshold
 * of its last row while no page is loading, marks the helper loading and asks it for the next page
 * (which it requests only while fewer rows are loaded than the total).
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final InfiniteScrollHelper helper;
    public final int kind;

    public ScrollListener(InfiniteScrollHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager) || helper.isLoading) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int remaining = layoutManager.getItemCount() - 1 - lastVisible;
        if (lastVisible >= 0 && remaining <= helper.threshold) {
            // Marked loading until the page arrives; the screen clears isLoading then.
            helper.isLoading = true;
            helper.checkLoadMore();
        }
    }
}
