package androidx.appcompat.widget;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import app.adapter.LruImageCache;

/**
 * Library-internal piece: an image batcher's state: b its bitmap cache, c the requests in flight by key,
 * d the responses waiting for delivery, e the main-thread handler, f the pending delivery run.
 */
public final class x_2 {
    public final LruImageCache b;
    public final HashMap c = new HashMap();
    public final HashMap d = new HashMap();
    public final Handler e = new Handler(Looper.getMainLooper());
    public Runnable f;

    public x_2(LruImageCache cache) {
        this.b = cache;
    }
}
