package app.scheduling;

/**
 * Library-internal piece (background work): schedules delayed work through the scheduler it delegates to.
 */
public final class Scheduler {

    public static final String TAG = "WM-DelayedWorkTracker";

    public final androidx.work.impl.Scheduler delegate;

    public Scheduler(androidx.work.impl.Scheduler delegate) {
        this.delegate = delegate;
    }
}
