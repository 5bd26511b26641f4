package app.overlay;

import android.view.View;

/**
 * Library-internal piece: gives the view it holds.
 */
public interface ViewProvider {
    View getView();
}
