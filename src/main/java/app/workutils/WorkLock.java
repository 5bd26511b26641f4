package app.workutils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Library-internal piece (background work): runs queued tasks one after another on an executor; scheduleNext
 * (called under lock) starts the next queued task.
 */
public final class WorkLock {
    public final Object lock = new Object();
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public final Executor executor;
    public Runnable active;

    public WorkLock(Executor executor) {
        this.executor = executor;
    }

    public void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
