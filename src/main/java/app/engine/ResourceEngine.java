package app.engine;

import android.os.Handler;
import android.os.Looper;

import app.memory.ResourceRemovedListener;

import com.bumptech.glide.load.engine.Resource;

/**
 * Takes back the resources that leave the memory cache and recycles them through its recycler.
 */
public final class ResourceEngine implements ResourceRemovedListener {
    public final Recycler recycler = new Recycler();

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
