/*
 * Describes one job queued on a StateOrchestrator: a name for logging, the Callable to run, a
 * timeout, and whether a failure also goes to the camera engine. completion is settled when the
 * job finishes.
 */
package app.task;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class PendingTask {
    public final boolean background;
    public final Callable callable;
    public final TaskCompletionSource completion = new TaskCompletionSource();
    public final String name;
    public final long timeout;

    public PendingTask( long timeout, String name, Callable work, boolean background) {
        this.name = name;
        this.callable = work;
        this.background = background;
        this.timeout = timeout;
    }
}
