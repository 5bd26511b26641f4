package app.memory;

import cache.CacheKey;

import app.misc.CustomerBankItem;

import java.io.File;

/**
 * File-backed cache keyed by CacheKey.
 */
public interface DiskCache {
    File getCacheFile(CacheKey cacheKey);

    /**
     * Stores the given item under the key.
     */
    void writeToCache(CacheKey cacheKey, CustomerBankItem customerBankItem);
}
