/*
 * Joins child sections end to end into one position space. Every per-position call walks the
 * sections in list order, subtracting each child's count until the index falls inside a child,
 * then hands that child its local index while passing the adapter position unchanged. The total
 * count is cached in cachedCount and cleared by invalidate, which Section's notify methods call
 * before reporting upward. As each child's observer, it turns a child's local range into a root
 * position with getSectionOffset and reports it again through its own parent.
 */
package app.sections;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import observers.SectionObserver;

public final class RootSection extends Section implements SectionObserver {
    public final ArrayList sections = new ArrayList();
    /**
     * -1 means not computed; any other value is returned as is until invalidate runs, so a child's
     * count change is only seen once some notify reaches this section.
     */
    public int cachedCount = -1;

    @Override
    public final Object getItem(int i) {
        // Example: children with 2 and 3 items and index 3 skip the first child (the index becomes
        // 1) and return the second child's item 1; an index past the end throws.
        Iterator it = this.sections.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (i < section.getItemCount()) {
                return section.getItem(i);
            }
            i -= section.getItemCount();
        }
        throw new IllegalStateException();
    }

    @Override
    public final int getItemCount() {
        if (this.cachedCount == -1) {
            int count = 0;
            // A hidden root counts zero without asking its children.
            if (!hidden) {
                Iterator it = this.sections.iterator();
                while (it.hasNext()) {
                    Section childSection = (Section) it.next();
                    count += childSection.getItemCount();
                }
            }
            this.cachedCount = count;
        }
        return this.cachedCount;
    }

    @Override
    public final void invalidate() {
        this.cachedCount = -1;
    }

    @Override
    public final void onDraw(int i, Canvas canvas, RecyclerView recyclerView, RecyclerView.State state, View view, int adapterPosition) {
        // The root's own decorations draw first, then those of the child that owns the position.
        super.onDraw(i, canvas, recyclerView, state, view, adapterPosition);
        drawChildren(i, canvas, recyclerView, state, view, adapterPosition);
    }

    /**
     * Only the first child whose range holds the index draws; an index past all children draws
     * nothing.
     */
    public final void drawChildren(int i, Canvas canvas, RecyclerView recyclerView, RecyclerView.State state, View view, int adapterPosition) {
        Iterator it = this.sections.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (i < section.getItemCount()) {
                section.onDraw(i, canvas, recyclerView, state, view, adapterPosition);
                return;
            }
            i -= section.getItemCount();
        }
    }

    @Override
    public final void onDrawOver(int i, Canvas canvas, RecyclerView recyclerView, RecyclerView.State state, View view, int adapterPosition) {
        super.onDrawOver(i, canvas, recyclerView, state, view, adapterPosition);
        drawOverChildren(i, canvas, recyclerView, state, view, adapterPosition);
    }

    /**
     * Same walk as drawChildren, for drawing over the items.
     */
    public final void drawOverChildren(int i, Canvas canvas, RecyclerView recyclerView, RecyclerView.State state, View view, int adapterPosition) {
        Iterator it = this.sections.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (i < section.getItemCount()) {
                section.onDrawOver(i, canvas, recyclerView, state, view, adapterPosition);
                return;
            }
            i -= section.getItemCount();
        }
    }

    @Override
    public final void getItemOffsets(int i, Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state, int adapterPosition) {
        super.getItemOffsets(i, rect, view, recyclerView, state, adapterPosition);
        getChildItemOffsets(i, rect, view, recyclerView, state, adapterPosition);
    }

    /**
     * Child decorators receive the rect after the root's own decorators have run on it.
     */
    public final void getChildItemOffsets(int i, Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state, int adapterPosition) {
        Iterator it = this.sections.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (i < section.getItemCount()) {
                section.getItemOffsets(i, rect, view, recyclerView, state, adapterPosition);
                return;
            }
            i -= section.getItemCount();
        }
    }

    @Override
    public final int getSpanSize(int i, int defaultSpanSize) {
        Iterator it = this.sections.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (i < section.getItemCount()) {
                return section.getSpanSize(i, defaultSpanSize);
            }
            i -= section.getItemCount();
        }
        return defaultSpanSize;
    }

    @Override
    public final int getBorderFlags(RecyclerView.LayoutManager layoutManager, int i, int adapterPosition) {
        Iterator it = this.sections.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (i < section.getItemCount()) {
                return section.getBorderFlags(layoutManager, i, adapterPosition);
            }
            i -= section.getItemCount();
        }
        return 0;
    }

    /**
     * Adds the counts of all earlier children to a child's local index. Example: counts 2 and 3
     * before a third child and local index 1 give 6. indexOf compares with equals, and a section
     * not in the list throws.
     */
    public final int getSectionOffset(Section section, int i) {
        ArrayList arrayList = this.sections;
        int indexOf = arrayList.indexOf(section);
        if (indexOf >= 0) {
            for (int index = 0; index < indexOf; index++) {
                i += ((Section) arrayList.get(index)).getItemCount();
            }
            return i;
        }
        throw new IllegalStateException("Section does not exist in parent!");
    }

    @Override
    public final void onRangeInserted(Section section, int i, int itemCount) {
        // The converted position goes through the root's own notify, which clears cachedCount
        // before reporting to the root's parent.
        notifyRangeInserted(getSectionOffset(section, i), itemCount);
    }

    @Override
    public final void onRangeChanged(Section section, int i, int itemCount) {
        notifyRangeChanged(getSectionOffset(section, i), itemCount);
    }

    @Override
    public final void onRangeRemoved(Section section, int i) {
        // Only a single removed position is reported upward.
        notifyItemRemoved(getSectionOffset(section, i));
    }
}
