package androidx.appcompat.view.menu;

/**
 * Library-internal piece: one open level of a cascading menu: its popup a and its menu b.
 */
public final class e_2 {
    public final PopupState a;
    public final MenuBuilder b;

    public e_2(PopupState a, MenuBuilder b) {
        this.a = a;
        this.b = b;
    }
}
