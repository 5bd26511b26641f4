/*
 * Pairs two values of any type in final fields that only the constructor sets.
 */
package app.util;

/**
 * Library-internal piece: holds two values.
 */
public final class ValueHolder {
    public final Object primary;
    public final Object secondary;

    public ValueHolder(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
