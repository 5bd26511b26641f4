package observers;

import androidx.recyclerview.widget.RecyclerView;

import app.sections.SectionAdapter;

/**
 * Library-internal piece: a data observer kept by a SectionAdapter for its own adapter.
 */
public final class AdapterObserver extends RecyclerView.AdapterDataObserver {
    public final SectionAdapter adapter;

    public AdapterObserver(SectionAdapter adapter) {
        this.adapter = adapter;
    }
}
