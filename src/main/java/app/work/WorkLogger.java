package app.work;

import android.util.Log;

/**
 * Library-internal piece (background work): the work log, which writes a message when its level is at least
 * minLevel (android.util.Log levels).
 */
public final class WorkLogger {

    private static final WorkLogger INSTANCE = new WorkLogger(Log.INFO);

    public final int minLevel;

    public WorkLogger(int minLevel) {
        this.minLevel = minLevel;
    }

    public static WorkLogger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        if (minLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public void error(String tag, String message) {
        if (minLevel <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    public void failure(String tag, String message, Throwable throwable) {
        if (minLevel <= Log.ERROR) {
            Log.e(tag, message, throwable);
        }
    }
}
