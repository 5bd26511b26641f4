package app.engine;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache.ResourceRemovedListener;

/**
 * Written for this project: takes back the resources that leave the memory cache and recycles them
 * through its recycler (Glide's own Engine keeps its ResourceRecycler private, and MemoryCacheTrimmer reads recycler).
 */
public final class ResourceEngine implements ResourceRemovedListener {
    public final Recycler recycler = new Recycler();

    /** Glide's memory-cache listener: a resource that left the cache is recycled on the next main-thread turn. */
    @Override
    public void onResourceRemoved(Resource<?> resource) {
        recycler.recycle(resource, true);
    }

    /**
     * Recycles resources on the main thread.
     */
    public static final class Recycler {
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Recycles the resource now, or with forceNextFrame on the main thread's next turn, so a
         * resource is never recycled while a caller up the stack still uses it.
         */
        public void recycle(Resource<?> resource, boolean forceNextFrame) {
            if (forceNextFrame) {
                handler.post(resource::recycle);
            } else {
                resource.recycle();
            }
        }
    }
}
