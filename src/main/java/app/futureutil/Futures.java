package app.futureutil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Library-internal piece (futures): reads the value of a future that is already done.
 */
public final class Futures {

    private Futures() {
    }

    /**
     * Returns the value of a done future, waiting through interrupts; a future not done yet is an error.
     */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException("Future was expected to be done: " + future);
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
