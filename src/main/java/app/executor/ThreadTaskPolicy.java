package app.executor;

/**
 * Library-internal piece (image loading's executors): how a worker thread runs its tasks: whether network
 * calls on it are forbidden, and what is done with a task's uncaught error.
 */
public final class ThreadTaskPolicy {

    /** Handles the error a task of the thread threw. */
    public interface UncaughtStrategy {
        void handle(Throwable throwable);
    }

    public final boolean preventNetworkOperations;
    public final UncaughtStrategy uncaughtStrategy;

    public ThreadTaskPolicy(boolean preventNetworkOperations, UncaughtStrategy uncaughtStrategy) {
        this.preventNetworkOperations = preventNetworkOperations;
        this.uncaughtStrategy = uncaughtStrategy;
    }
}
