package app.ui;

/**
 * A selectable option whose {@link #text} is also its {@link #toString} value.
 */
public final class OptionItem {

    public String text;
    public String value;

    /**
     * Returns text unchanged, so a list or spinner that renders items with toString shows the
     * text.
     */
    @Override
    public final String toString() {
        return text;
    }
}
