package app.disposable;

/**
 * Library-internal piece: cancels the work an observer subscribed to.
 */
public interface CancelHandle {
    void dispose();
}
