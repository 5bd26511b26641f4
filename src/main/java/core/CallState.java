package core;

/**
 * Library-internal piece: a call's state; status 0 while it is still open.
 */
public final class CallState {
    public volatile int status;
}
