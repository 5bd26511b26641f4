package androidx.appcompat.widget;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.MultiTypeHolder;
import app.sections.SectionAdapter;

/**
 * Span-size lookup of a SectionAdapter in a grid: each position spans what its section says, cached
 * per position in e until e() drops the caches.
 */
public final class b1_2 extends GridLayoutManager.SpanSizeLookup {
    public SectionAdapter d;
    public final MultiTypeHolder e;

    public b1_2(MultiTypeHolder cache) {
        this.e = cache;
    }

    @Override
    public int getSpanSize(int position) {
        SparseIntArray sizes = (SparseIntArray) this.e.getPayload();
        int size = sizes.get(position, -1);
        if (size == -1) {
            size = this.d.rootSection.getSpanSize(position, this.d.spanSize);
            sizes.put(position, size);
        }
        return size;
    }

    public void e() {
        invalidateSpanIndexCache();
        invalidateSpanGroupIndexCache();
    }
}
