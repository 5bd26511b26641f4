package androidx.appcompat.view.menu;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Library-internal piece: a cascading menu popup: its open levels s, anchor view z and the flag K.
 */
public final class f_2 {
    public final List<e_2> s = new ArrayList<>();
    public View z;
    public boolean K;

    /** Whether the menu is showing. */
    public boolean a() {
        return s.size() > 0 && s.get(0).a.window.isShowing();
    }

    public void dismiss() {
        for (int i = s.size() - 1; i >= 0; i--) {
            s.get(i).a.window.dismiss();
        }
    }
}
