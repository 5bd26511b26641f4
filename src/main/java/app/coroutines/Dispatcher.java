package app.coroutines;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Library-internal piece (background work): runs tasks on the work executor.
 */
public final class Dispatcher {
    public final ExecutorService executor;

    public Dispatcher(ExecutorService executor) {
        this.executor = executor;
    }

    public Future<?> dispatch(Runnable task) {
        return executor.submit(task);
    }
}
