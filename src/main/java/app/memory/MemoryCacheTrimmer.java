/*
 * Holds Glide resources in a size-bounded LRU cache, measuring each entry by its resource size and
 * passing evicted resources to the engine's recycler. onTrimMemory shrinks the cache according to
 * the trim level it is given.
 */
package app.memory;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache.ResourceRemovedListener;
import app.engine.ResourceEngine;

import com.bumptech.glide.util.LruCache;

public final class MemoryCacheTrimmer extends LruCache<Object, Object> {
    /**
     * When set, it must be a ResourceEngine, because eviction casts it to reach its recycler;
     * while it is null, evicted resources are dropped without being recycled.
     */
    public ResourceRemovedListener trimListener;

    @Override // com.bumptech.glide.util.LruCache
    public final int getSize(Object item) {
        Resource<?> resource = (Resource<?>) item;
        if (resource == null) {
            return 1;
        }
        return resource.getSize();
    }

    @Override // com.bumptech.glide.util.LruCache
    public final void onItemEvicted(Object key, Object newValue) {
        Key cacheKey = (Key) key;
        Resource<?> resource = (Resource<?>) newValue;
        ResourceRemovedListener listener = this.trimListener;
        if (listener != null && resource != null) {
            ((ResourceEngine) listener).recycler.recycle(resource, true);
        }
    }

    public void onTrimMemory(int level) {
        // Level 40 or more empties the cache. Level 20 or more, or exactly 15, trims to half the
        // maximum, so 100 MB becomes 50 MB. Any other level changes nothing.
        if (level >= 40) {
            trimToSize(0L);
        } else if (level >= 20 || level == 15) {
            long maxSize;
            synchronized (this) {
                maxSize = getMaxSize();
            }
            trimToSize(maxSize / 2L);
        }
    }

    public MemoryCacheTrimmer(long maxSize) {
        super(maxSize);
    }
}
