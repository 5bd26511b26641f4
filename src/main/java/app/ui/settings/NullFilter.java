/*
 * A Filter that does no filtering. performFiltering returns null, and publishResults passes its
 * arguments to an empty method, so the adapter's data is left unchanged. Both mode values follow
 * the same path.
 */
package app.ui.settings;

import android.widget.Filter;

public final class NullFilter extends Filter {

    /**
     * Selects a branch, but every branch does the same thing.
     */
    public final int mode;

    public NullFilter(int mode) {
        this.mode = mode;
    }

    /**
     * Empty: no result is computed or stored.
     */
    private final void doFilter(CharSequence charSequence, Filter.FilterResults filterResults) {
    }

    private final void doPublish(CharSequence charSequence, Filter.FilterResults filterResults) {
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        switch (this.mode) {
            case 0:
                doFilter(charSequence, null);
                // Filter hands this null on to publishResults, which ignores it.
                return null;
            default:
                doFilter(charSequence, null);
                return null;
        }
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        switch (this.mode) {
            case 0:
                doPublish(charSequence, filterResults);
                return;
            default:
                doPublish(charSequence, filterResults);
                return;
        }
    }
}
