package app.futures;

/**
 * Library-internal piece (futures): the outcome a SettableFuture holds once it is done: a value, a failure,
 * or a cancellation.
 */
public final class ResolvedFuture {
    public final Object value;
    public final Throwable failure;
    public final boolean cancelled;

    public ResolvedFuture(Object value, Throwable failure, boolean cancelled) {
        this.value = value;
        this.failure = failure;
        this.cancelled = cancelled;
    }
}
