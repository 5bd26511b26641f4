package androidx.appcompat.view.menu;

import android.widget.ListPopupWindow;

/**
 * Library-internal piece: the list popup window of a menu, with its modal flag I.
 */
public final class PopupState {
    public final ListPopupWindow window;
    public boolean I;

    public PopupState(ListPopupWindow window) {
        this.window = window;
    }

    public void show() {
        window.setModal(I);
        window.show();
    }
}
