package app.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Written for this project: one background run of a loader (TaskDispatcher kind 1 runs it).
 * It records that it was invoked and whether it was cancelled, and posts its result to the main
 * thread, where the loader gets it as cancelled or as a completed load.
 */
public class AsyncLoader {

    /** What is loaded, and who hears of the result on the main thread. */
    public interface Loader {
        Object onLoadInBackground();

        void dispatchOnCancelled(AsyncLoader task, Object data);

        void dispatchOnLoadComplete(AsyncLoader task, Object data);
    }

    public final AtomicBoolean taskInvoked = new AtomicBoolean();
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /** 3 once the result has been delivered (DispatchTask 27). */
    public int state;
    public final Loader loader;

    public AsyncLoader(Loader loader) {
        this.loader = loader;
    }

    /** Cancellation is read when the result arrives on the main thread, not when it is posted. */
    public void postResult(Object result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled.get()) {
                loader.dispatchOnCancelled(this, result);
            } else {
                loader.dispatchOnLoadComplete(this, result);
            }
        });
    }
}
