package app.queue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Library-internal piece: the queue of requests a worker thread takes its work from.
 */
public final class QueueHolder {
    public final BlockingQueue<QueueRequest> queue = new LinkedBlockingQueue<>();
}
