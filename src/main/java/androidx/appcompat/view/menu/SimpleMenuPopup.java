package androidx.appcompat.view.menu;

import android.view.View;

/**
 * Library-internal piece: a standard menu popup: its popup and anchor view.
 */
public final class SimpleMenuPopup {
    public final PopupState popup;
    public View anchorView;

    public SimpleMenuPopup(PopupState popup) {
        this.popup = popup;
    }

    /** Whether the menu is showing. */
    public boolean isShowing() {
        return popup.window.isShowing();
    }

    public void dismiss() {
        popup.window.dismiss();
    }
}
