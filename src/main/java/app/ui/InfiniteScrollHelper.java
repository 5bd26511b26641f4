/*
 * Holds paging state for a RecyclerView report and decides when to fetch another page. The
 * constructor attaches a ScrollListener that receives this helper. checkLoadMore compares how many
 * items are loaded with the screen's totalCount and asks that screen for the next page; refresh
 * hides the wrapper section. wrapperAdapter is not set here and must be assigned before refresh
 * runs.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import base.ActivityBase;
import app.scroll.ScrollListener;
import app.scroll.ScrollState;
import app.sections.ItemsSection;

import com.fennotro.home.DTHWrongRechargeList;
import com.fennotro.reports.QRCollectionReport;

import java.util.ArrayList;

public final class InfiniteScrollHelper {
    public int pageNumber;
    public boolean isLoading;
    public boolean pending;
    public final ScrollState tracker;
    public ItemsSection wrapperAdapter;
    public final int threshold;
    public final ActivityBase activity;
    public final int kind;

    public InfiniteScrollHelper(ActivityBase activity, RecyclerView recyclerView, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.pageNumber = 0;
        this.isLoading = false;
        this.pending = false;
        this.tracker = new ScrollState();
        this.threshold = Integer.MAX_VALUE;
        // The listener is attached once at construction.
        recyclerView.addOnScrollListener(new ScrollListener(this, 0));
    }

    /**
     * Clears the pending flag and, if the wrapper section is still shown, hides it and reports a
     * change over its previous count, e.g. a count of 1 gives notifyRangeChanged(0, 1).
     */
    public final void refresh() {
        this.pending = false;
        ItemsSection itemsSection = this.wrapperAdapter;
        if (!itemsSection.hidden) {
            int currentItemCount = itemsSection.getItemCount();
            itemsSection.hidden = true;
            itemsSection.notifyRangeChanged(0, currentItemCount);
        }
    }

    public final void checkLoadMore() {
        switch (this.kind) {
            case 0:
                DTHWrongRechargeList wrongRechargeList = (DTHWrongRechargeList) this.activity;
                // Asks for a page only while fewer items are loaded than the total, e.g. 20 of 45
                // requests more, while 45 of 45 does nothing.
                if (((ArrayList) wrongRechargeList.itemList.item).size() < wrongRechargeList.totalCount) {
                    wrongRechargeList.requestNextPage();
                    break;
                }
                break;
            // Every kind other than 0 treats the activity as a QRCollectionReport.
            default:
                QRCollectionReport qrCollectionReport = (QRCollectionReport) this.activity;
                if (((ArrayList) qrCollectionReport.items.item).size() < qrCollectionReport.totalCount) {
                    qrCollectionReport.loadNextPage();
                    break;
                }
                break;
        }
    }
}
