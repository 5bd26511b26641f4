package app.queue;

/**
 * Library-internal piece: a request waiting in a QueueHolder's queue.
 */
public final class QueueRequest {
    public final Object request;

    public QueueRequest(Object request) {
        this.request = request;
    }
}
