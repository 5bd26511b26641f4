package androidx.appcompat.view.menu;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Library-internal piece: a cascading menu popup: its open levels, anchor view and the flag closingSubmenu.
 */
public final class NestedMenuPopup {
    public final List<NestedMenuLevel> levels = new ArrayList<>();
    public View anchorView;
    public boolean closingSubmenu;

    /** Whether the menu is showing. */
    public boolean isShowing() {
        return levels.size() > 0 && levels.get(0).popup.window.isShowing();
    }

    public void dismiss() {
        for (int i = levels.size() - 1; i >= 0; i--) {
            levels.get(i).popup.window.dismiss();
        }
    }
}
