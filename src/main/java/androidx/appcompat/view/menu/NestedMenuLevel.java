package androidx.appcompat.view.menu;

/**
 * Library-internal piece: one open level of a cascading menu: its popup and its menu.
 */
public final class NestedMenuLevel {
    public final PopupState popup;
    public final MenuBuilder menu;

    public NestedMenuLevel(PopupState popup, MenuBuilder menu) {
        this.popup = popup;
        this.menu = menu;
    }
}
