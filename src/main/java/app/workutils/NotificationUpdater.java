package app.workutils;

import java.util.concurrent.Executor;

/**
 * Library-internal piece (background work): updates the notification of long-running work on its executor.
 */
public final class NotificationUpdater {
    public final Executor taskExecutor;

    public NotificationUpdater(Executor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }
}
