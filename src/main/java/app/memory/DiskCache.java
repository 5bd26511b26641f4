package app.memory;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.cache.DiskCache.Writer;

import java.io.File;

/**
 * File-backed cache keyed by Glide's Key.
 */
public interface DiskCache {
    File getCacheFile(Key cacheKey);

    /**
     * Stores the given item under the key.
     */
    void writeToCache(Key cacheKey, Writer customerBankItem);
}
