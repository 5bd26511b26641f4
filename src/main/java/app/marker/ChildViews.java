package app.marker;

import android.util.SparseArray;
import android.view.View;

/**
 * Library-internal piece (camera): the marker views drawn over the camera preview, by marker type
 * (1 is the auto-focus marker).
 */
public final class ChildViews {
    public final SparseArray<View> views = new SparseArray<>();
}
