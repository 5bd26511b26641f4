package app.holder;

/**
 * Library-internal piece (toString helper): one link of a ToStringBuilder's chain of values.
 */
public final class ValueHolder {
    public final int kind;
    public ValueHolder next;
    public Object value;

    public ValueHolder(int kind) {
        this.kind = kind;
    }
}
