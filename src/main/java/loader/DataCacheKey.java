package loader;

import com.bumptech.glide.load.Key;

/**
 * Library-internal piece: the key of data as it is cached: its source key and signature.
 */
public final class DataCacheKey {
    public final Key sourceKey;
    public final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }
}
