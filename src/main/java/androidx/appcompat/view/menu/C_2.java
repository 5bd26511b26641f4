package androidx.appcompat.view.menu;

import android.view.View;

/**
 * Library-internal piece: a standard menu popup: its popup s and anchor view x.
 */
public final class C_2 {
    public final PopupState s;
    public View x;

    public C_2(PopupState s) {
        this.s = s;
    }

    /** Whether the menu is showing. */
    public boolean a() {
        return s.window.isShowing();
    }

    public void dismiss() {
        s.window.dismiss();
    }
}
