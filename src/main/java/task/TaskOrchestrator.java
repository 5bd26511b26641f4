/*
 * Posts named jobs to a Handler after a delay and keeps the pending ones by name in a map, so
 * remove can cancel a job that has not run yet; all map access is synchronized on the instance.
 */
package task;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Library-internal piece: runs named camera jobs after a delay on its handler; a job can be removed by name
 * before it runs.
 */
public final class TaskOrchestrator {
    private final Handler handler;
    private final Map<String, Runnable> scheduled = new HashMap<>();

    public TaskOrchestrator(Handler handler) {
        this.handler = handler;
    }

    public synchronized void remove(int kind, String name) {
        Runnable runnable = scheduled.remove(name);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public synchronized void schedule(long delay, String name, Callable job, boolean dispatchExceptions) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (TaskOrchestrator.this) {
                    // The entry is dropped before the job runs, so a later remove with this name
                    // finds nothing and does nothing.
                    scheduled.remove(name);
                }
                try {
                    job.call();
                } catch (Exception e) {
                    // With dispatchExceptions a failure is rethrown, wrapped, on the handler's
                    // thread; otherwise it is swallowed.
                    if (dispatchExceptions) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        scheduled.put(name, runnable);
        handler.postDelayed(runnable, delay);
    }
}
