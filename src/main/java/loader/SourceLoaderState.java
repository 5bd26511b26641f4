package loader;

import model.LoadData;

/**
 * Library-internal piece: a source loader's state: its current load, callback, original key, the disk
 * strategy of its helper, and data waiting to be cached.
 */
public final class SourceLoaderState {
    public volatile LoadData loadData;
    public final FetcherCallback callback;
    public DataCacheKey originalKey;
    public final Helper helper;
    public Object dataToCache;

    public SourceLoaderState(Helper helper, FetcherCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    /** The load's settings. */
    public static final class Helper {
        public final DiskCacheStrategy diskCacheStrategy;

        public Helper(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
        }
    }
}
