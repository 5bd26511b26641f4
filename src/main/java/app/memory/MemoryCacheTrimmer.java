package app.memory;

import cache.CacheKey;

import app.engine.CachedResource;
import app.engine.ResourceEngine;

import app.util.LruCache;

/**
 * Size-bounded LRU cache that hands evicted resources back to the engine for recycling.
 */
public final class MemoryCacheTrimmer extends LruCache {
    public ResourceRemovedListener trimListener;

    @Override // app.util.LruCache
    public final int sizeOf(Object item) {
        CachedResource resource = (CachedResource) item;
        // A null entry still counts as one unit, so every entry has a size.
        if (resource == null) {
            return 1;
        }
        return resource.getSize();
    }

    @Override // app.util.LruCache
    public final void entryRemoved(Object key, Object newValue) {
        CacheKey cacheKey = (CacheKey) key;
        CachedResource resource = (CachedResource) newValue;
        ResourceRemovedListener listener = this.trimListener;
        // Nothing is recycled without a listener or for a null value; a listener that is not a
        // ResourceEngine throws ClassCastException here.
        if (listener != null && resource != null) {
            ((ResourceEngine) listener).recycler.recycle(resource, true);
        }
    }

    public void onTrimMemory(int level) {
        // Level 40 or above empties the cache; from 20 to 39, or exactly 15, it trims to half its
        // limit (maxSize 100 trims to 50). Any other level leaves it unchanged.
        if (level >= 40) {
            trimToSize(0L);
        } else if (level >= 20 || level == 15) {
            long maxSize;
            // maxSize is read while holding this cache's own lock.
            synchronized (this) {
                maxSize = this.maxSize;
            }
            trimToSize(maxSize / 2L);
        }
    }

    public MemoryCacheTrimmer(long maxSize) {
        super(maxSize);
    }
}
