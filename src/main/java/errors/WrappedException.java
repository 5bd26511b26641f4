package errors;

/**
 * Library-internal piece: an unchecked wrapper of a checked failure; kind says where it came from.
 */
public final class WrappedException extends RuntimeException {
    public final int kind;

    public WrappedException(int kind, Throwable cause) {
        super(cause);
        this.kind = kind;
    }
}
