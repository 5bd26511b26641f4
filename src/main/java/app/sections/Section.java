/*
 * Base for a block of list rows. Subclasses supply the items, their count and edge bits, while the
 * base holds per-section decorators, a hidden flag and the parent observer. The decoration hooks
 * run every decorator in list order for a given row. The notify methods call invalidate before
 * telling the parent, so a cached count is cleared first; inserts and removals are not reported
 * while hidden, but changes are.
 */
package app.sections;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import decorations.SectionDecorator;
import observers.SectionObserver;

public abstract class Section {
    /**
     * SectionDecorator instances, run in insertion order.
     */
    public final ArrayList decorations = new ArrayList();
    public boolean hidden = false;
    /**
     * Receives this section's changes with local positions; it is null until the section is
     * attached.
     */
    public SectionObserver parent;

    public abstract Object getItem(int index);

    public abstract int getItemCount();

    public int getSpanSize(int i, int defaultSpanSize) {
        return defaultSpanSize;
    }

    public abstract int getBorderFlags(RecyclerView.LayoutManager layoutManager, int position, int adapterPosition);

    public void onDraw(int i, Canvas canvas, RecyclerView recyclerView, RecyclerView.State state, View view, int adapterPosition) {
        ArrayList arrayList = this.decorations;
        if (arrayList.size() > 0) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((SectionDecorator) it.next()).draw(canvas, recyclerView, view, adapterPosition);
            }
        }
    }

    public void onDrawOver(int i, Canvas canvas, RecyclerView recyclerView, RecyclerView.State state, View view, int adapterPosition) {
        ArrayList arrayList = this.decorations;
        if (arrayList.size() > 0) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((SectionDecorator) it.next()).getClass();
            }
        }
    }

    public void getItemOffsets(int i, Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state, int adapterPosition) {
        ArrayList arrayList = this.decorations;
        if (arrayList.size() > 0) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((SectionDecorator) it.next()).getItemOffsets(rect, adapterPosition, recyclerView);
            }
        }
    }

    /**
     * Hook for sections that cache counts; RootSection clears its cached total here.
     */
    public void invalidate() {
    }

    /**
     * position is local to this section; the parent converts it.
     */
    public final void notifyRangeInserted(int position, int itemCount) {
        invalidate();
        SectionObserver parent = this.parent;
        if (parent != null && !hidden) {
            parent.onRangeInserted(this, position, itemCount);
        }
    }

    public final void notifyItemRemoved(int position) {
        invalidate();
        SectionObserver parent = this.parent;
        if (parent != null && !hidden) {
            parent.onRangeRemoved(this, position);
        }
    }

    public final void notifyRangeChanged(int position, int itemCount) {
        invalidate();
        SectionObserver parent = this.parent;
        if (parent != null) {
            parent.onRangeChanged(this, position, itemCount);
        }
    }
}
