package androidx.appcompat.view.menu;

import android.widget.ListPopupWindow;

/**
 * Library-internal piece: the list popup window of a menu, with its modal flag.
 */
public final class PopupState {
    public final ListPopupWindow window;
    public boolean modal;

    public PopupState(ListPopupWindow window) {
        this.window = window;
    }

    public void show() {
        window.setModal(modal);
        window.show();
    }
}
