package androidx.appcompat.widget;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import app.adapter.LruImageCache;

/**
 * Library-internal piece: an image batcher's state: bitmapCache its bitmap cache, inFlightRequests the requests in flight by key,
 * pendingResponses the responses waiting for delivery, mainHandler the main-thread handler, pendingDelivery the pending delivery run.
 */
public final class ImageBatcherState {
    public final LruImageCache bitmapCache;
    public final HashMap inFlightRequests = new HashMap();
    public final HashMap pendingResponses = new HashMap();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable pendingDelivery;

    public ImageBatcherState(LruImageCache cache) {
        this.bitmapCache = cache;
    }
}
