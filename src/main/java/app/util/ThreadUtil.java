/*
 * Throws IllegalArgumentException when assertMainThread runs on any thread other than the main
 * one.
 */
package app.util;

import android.os.Looper;

/**
 * Library-internal piece: thread checks.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static void assertMainThread() {
        // Threads without a Looper also fail.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
