/*
 * Keeps list visuals in step with adapter data by reacting to each RecyclerView data change. Kinds
 * 0 and 1 invalidate the item decorations of the recycler owned by one of two report screens;
 * every other kind tells an EmptyRecyclerView to update its empty view. The target is cast
 * according to kind on each event, so the kind passed in must match the object given.
 */
package app.ui;

import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.home.DTHWrongRechargeList;
import com.fennotro.reports.QRCollectionReport;
import com.fennotro.views.EmptyRecyclerView;

public final class DataChangeObserver extends RecyclerView.AdapterDataObserver {
    public final int kind;
    /**
     * Typed only as KeyEvent.Callback so that activities and views can share this field; the
     * switch casts it on each event.
     */
    public final KeyEvent.Callback target;

    public DataChangeObserver(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onChanged() {
        // A full data change can alter both layout and item count, so each kind refreshes its view
        // here.
        switch (this.kind) {
            case 0:
                ((DTHWrongRechargeList) this.target).recyclerView.invalidateItemDecorations();
                return;
            case 1:
                ((QRCollectionReport) this.target).recyclerView.invalidateItemDecorations();
                return;
            default:
                ((EmptyRecyclerView) this.target).updateEmptyView();
                return;
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // A range change can change the count too (hiding the load-more row takes it from 1 to 0),
        // so the EmptyRecyclerView case rechecks its empty view.
        switch (this.kind) {
            case 0:
                ((DTHWrongRechargeList) this.target).recyclerView.invalidateItemDecorations();
                return;
            case 1:
                ((QRCollectionReport) this.target).recyclerView.invalidateItemDecorations();
                return;
            default:
                ((EmptyRecyclerView) this.target).updateEmptyView();
                return;
        }
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        switch (this.kind) {
            case 0:
                ((DTHWrongRechargeList) this.target).recyclerView.invalidateItemDecorations();
                return;
            case 1:
                ((QRCollectionReport) this.target).recyclerView.invalidateItemDecorations();
                return;
            default:
                ((EmptyRecyclerView) this.target).updateEmptyView();
                return;
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // A move keeps the item count the same, so the empty-view case does nothing here.
        switch (this.kind) {
            case 0:
                ((DTHWrongRechargeList) this.target).recyclerView.invalidateItemDecorations();
                return;
            case 1:
                ((QRCollectionReport) this.target).recyclerView.invalidateItemDecorations();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        switch (this.kind) {
            case 0:
                ((DTHWrongRechargeList) this.target).recyclerView.invalidateItemDecorations();
                return;
            case 1:
                ((QRCollectionReport) this.target).recyclerView.invalidateItemDecorations();
                return;
            default:
                ((EmptyRecyclerView) this.target).updateEmptyView();
                return;
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        switch (this.kind) {
            case 0:
                // For kinds 0 and 1 the two-argument overload already invalidates decorations; the
                // extra call repeats it.
                onItemRangeChanged(positionStart, itemCount);
                ((DTHWrongRechargeList) this.target).recyclerView.invalidateItemDecorations();
                return;
            case 1:
                onItemRangeChanged(positionStart, itemCount);
                ((QRCollectionReport) this.target).recyclerView.invalidateItemDecorations();
                return;
            default:
                // RecyclerView's base implementation forwards to the two-argument overload, which
                // this class overrides, so the empty-view case still reaches updateEmptyView.
                super.onItemRangeChanged(positionStart, itemCount, payload);
                return;
        }
    }
}
