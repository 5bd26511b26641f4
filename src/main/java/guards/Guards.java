/*
 * Argument checks; checkNotNull returns a non-null reference unchanged, so it can be used inline.
 */
package guards;

/**
 * Library-internal piece: argument checks.
 */
public final class Guards {

    private Guards() {
    }

    public static <T> T checkNotNull(T reference, Object name) {
        if (reference == null) {
            // A null name becomes the message "null" instead of failing here.
            throw new NullPointerException(String.valueOf(name));
        }
        return reference;
    }
}
