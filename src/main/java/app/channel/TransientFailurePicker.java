package app.channel;

/**
 * Library-internal piece: a picker that fails every call it is given with one error.
 */
public class TransientFailurePicker {
    public final Throwable error;
    public int failedCalls;

    public TransientFailurePicker(Throwable error) {
        this.error = error;
    }

    /**
     * Fails the call: it is not run, and is counted as failed with this picker's error.
     */
    public synchronized void fail(Runnable call) {
        failedCalls++;
        SyncContext.logger.fine("call " + call + " failed: " + error);
    }
}
