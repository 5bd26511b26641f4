/*
 * An ArrayAdapter whose filter and id behaviour depend on a mode. Modes 0 and 1 return a
 * NullFilter, so filtering leaves the list unchanged. Mode 2, which the array constructor always
 * sets, keeps ArrayAdapter's filter and reports each position as a stable id.
 */
package app.ui.settings;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

public final class SwitchableArrayAdapter extends ArrayAdapter {

    public final int mode;

    public SwitchableArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.mode = 2;
    }

    @Override // android.widget.ArrayAdapter, android.widget.BaseAdapter, android.widget.Filterable
    public final Filter getFilter() {
        switch (this.mode) {
            case 0:
                return new NullFilter(0);
            case 1:
                return new NullFilter(1);
            // Mode 2 and any value other than 0 or 1 use ArrayAdapter's own filter.
            default:
                return super.getFilter();
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.BaseAdapter
    public final long getItemId(int position) {
        switch (this.mode) {
            case 2:
                // The position doubles as the id, which stays tied to the same item only while
                // items are not reordered or removed.
                return position;
            default:
                return super.getItemId(position);
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.BaseAdapter
    public final boolean hasStableIds() {
        switch (this.mode) {
            case 2:
                return true;
            default:
                return super.hasStableIds();
        }
    }

    /**
     * The caller picks the mode here; only mode 2 changes getItemId and hasStableIds.
     */
    public SwitchableArrayAdapter(Context context, int resource, int textViewResourceId, List list, int mode) {
        super(context, resource, textViewResourceId, list);
        this.mode = mode;
    }
}
