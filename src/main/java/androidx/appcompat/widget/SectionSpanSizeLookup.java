package androidx.appcompat.widget;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.MultiTypeHolder;
import app.sections.SectionAdapter;

/**
 * Span-size lookup of a SectionAdapter in a grid: each position spans what its section says, cached
 * per position in spanSizeCache, which the adapter empties before clearCaches() drops the grid's own caches.
 */
public final class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public SectionAdapter adapter;
    public final MultiTypeHolder spanSizeCache;

    public SectionSpanSizeLookup(MultiTypeHolder cache) {
        this.spanSizeCache = cache;
    }

    @Override
    public int getSpanSize(int position) {
        SparseIntArray sizes = (SparseIntArray) this.spanSizeCache.getPayload();
        int size = sizes.get(position, -1);
        if (size == -1) {
            size = this.adapter.rootSection.getSpanSize(position, this.adapter.spanSize);
            sizes.put(position, size);
        }
        return size;
    }

    public void clearCaches() {
        invalidateSpanIndexCache();
        invalidateSpanGroupIndexCache();
    }
}
