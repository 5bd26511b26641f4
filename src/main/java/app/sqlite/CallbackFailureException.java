/*
 * Unchecked exception that wraps a failure thrown inside a callback and tags it with an int
 * callbackType; getCause returns the stored throwable.
 */
package app.sqlite;

public final class CallbackFailureException extends RuntimeException {
    public final int callbackType;
    public final Throwable failureCause;

    public CallbackFailureException(int callbackType, Throwable cause) {
        super(cause);
        this.callbackType = callbackType;
        this.failureCause = cause;
    }

    @Override // java.lang.Throwable
    public Throwable getCause() {
        return this.failureCause;
    }
}
