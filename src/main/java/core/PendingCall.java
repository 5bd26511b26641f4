package core;

/**
 * Library-internal piece: a call waiting for its result.
 */
public interface PendingCall {
    void complete(Object result);
}
