package app.coroutines;

import java.util.concurrent.Future;

/**
 * Library-internal piece (background work): a running constraint check, which can be cancelled.
 */
public final class TrackedJob {
    public final Future<?> future;

    public TrackedJob(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }
}
