/*
 * Backs a RecyclerView with a RootSection that holds all sections. The index of an ItemBinder in
 * binders serves as the view type. getItemViewType asks each binder in order whether it handles
 * the item at a position and caches the answer, onCreateViewHolder uses that index to create the
 * holder, and bindItem fetches the item from the root and lets the same binder fill the holder.
 * itemDecoration routes spacing and drawing for each child view through the root to the owning
 * section's decorators. Sections join through addSection, which attaches them to the root and
 * announces their items.
 */
package app.sections;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SectionSpanSizeLookup;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.adapter.MultiTypeHolder;
import listener.DismissClickListener;
import observers.AdapterObserver;
import app.ui.InfiniteScrollHelper;

public final class SectionAdapter extends RecyclerView.Adapter {

    public final RootSection rootSection = new RootSection();
    /**
     * Order matters: the position in this list is the view type, and the first binder that accepts
     * an item wins.
     */
    public final ArrayList binders = new ArrayList();
    public final AdapterObserver observer = new AdapterObserver(this);
    public final int spanSize = 1;
    public final SectionSpanSizeLookup spanSizeLookup = new SectionSpanSizeLookup(new MultiTypeHolder(8));
    public final MultiTypeHolder spanSizes = new MultiTypeHolder(8);
    public final MultiTypeHolder groupCache = new MultiTypeHolder(8);
    /**
     * Maps an adapter position to the view type found for it.
     */
    public final MultiTypeHolder viewTypeCache = new MultiTypeHolder(8);
    /**
     * Spaces and draws each row with the decorations of the sections that hold it.
     */
    public final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Views without an adapter position get no offsets.
            int position = parent.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION) {
                rootSection.getItemOffsets(position, outRect, view, parent, state, position);
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Only children currently attached to the RecyclerView are drawn.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION) {
                    rootSection.onDraw(position, canvas, parent, state, view, position);
                }
            }
        }
    };

    public SectionAdapter() {
        // The root's changes go to an observer constructed with this adapter, and the span lookup
        // gets a reference back to the adapter.
        MultiTypeHolder rootObserver = new MultiTypeHolder(this, 6);
        this.spanSizeLookup.adapter = this;
        this.rootSection.parent = rootObserver;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an index into binders, as produced by getItemViewType.
        return ((ItemBinder) this.binders.get(viewType)).createViewHolder(parent);
    }

    public final void bindItem(BinderViewHolder holder, int position, List list) {
        ItemBinder itemBinder = (ItemBinder) this.binders.get(holder.getItemViewType());
        // The item is read from the root at bind time and stored on the holder.
        holder.item = this.rootSection.getItem(position);
        // Payloads do not change binding: both branches do a full bind.
        if (list.size() == 0) {
            itemBinder.bind(holder, holder.item);
        } else {
            itemBinder.bind(holder, holder.item);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BinderViewHolder) holder, position, new ArrayList());
    }

    public final ItemBinder getBinder(int position) {
        return (ItemBinder) this.binders.get(getItemViewType(position));
    }

    @Override
    public final int getItemViewType(int position) {
        // -1 marks a position with no cached type. Entries persist until clearCache, so a cached
        // position keeps its type even if a different item later sits there. Example: with binders
        // [A, B] where only B accepts the item, the type is 1.
        int i = ((SparseIntArray) this.viewTypeCache.getPayload()).get(position, -1);
        if (i == -1) {
            Object item = this.rootSection.getItem(position);
            Iterator it = this.binders.iterator();
            int viewType = 0;
            while (it.hasNext()) {
                ItemBinder itemBinder = (ItemBinder) it.next();
                if (itemBinder.canHandle(item)) {
                    ((SparseIntArray) this.viewTypeCache.getPayload()).append(position, viewType);
                    return viewType;
                }
                viewType++;
            }
            // No binder accepted the item.
            throw new IllegalStateException("ItemBinder not found for position. Item = " + item);
        }
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        bindItem((BinderViewHolder) holder, position, list);
    }

    /**
     * Clears the span lookup's caches, the group and span-size caches and the view-type cache
     * together.
     */
    public final void clearCache() {
        ((SparseIntArray) this.spanSizeLookup.spanSizeCache.getPayload()).clear();
        this.spanSizeLookup.clearCaches();
        ((SparseIntArray) this.groupCache.getPayload()).clear();
        ((SparseIntArray) this.spanSizes.getPayload()).clear();
        ((SparseIntArray) this.viewTypeCache.getPayload()).clear();
    }

    @Override
    public final int getItemCount() {
        return this.rootSection.getItemCount();
    }

    /**
     * A null section is ignored, and a section that already has a parent is rejected.
     */
    public final void addSection(Section section) {
        if (section == null) {
            return;
        }
        if (section.parent != null) {
            throw new IllegalStateException("Section is already has a parent!");
        }
        RootSection rootSection = this.rootSection;
        // The section joins the root's list before notifying, because getSectionOffset throws for
        // a section that is not in the list; the insert then reaches the root at positions after
        // all earlier sections.
        section.parent = rootSection;
        rootSection.sections.add(section);
        section.notifyRangeInserted(0, section.getItemCount());
    }

    /**
     * Registers the helper's tracker as a new binder and appends a single-item section holding the
     * loading marker.
     */
    public final void addLoadMore(InfiniteScrollHelper helper) {
        ItemBinder[] binders = {helper.tracker};
        Collections.addAll(this.binders, binders);
        ItemsSection itemsSection = new ItemsSection(0);
        // A new type-0 section starts with no placeholder, so it gets one here along with the
        // loading item; with no parent yet, the notify only runs invalidate, and addSection below
        // announces the single item.
        if ((DismissClickListener) itemsSection.placeholder == null) {
            itemsSection.placeholder = new DismissClickListener(16);
            itemsSection.item = "LoadingItem";
            itemsSection.notifyRangeInserted(0, 1);

        } else {
            itemsSection.item = "LoadingItem";
            itemsSection.notifyItemRemoved(0);
        }
        addSection(itemsSection);
        // Once the section is in place, the helper is marked pending and given that section.
        helper.pending = true;
        helper.wrapperAdapter = itemsSection;
    }
}
