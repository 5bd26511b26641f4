/*
 * Lets a data fetch report back to its loader: a failure with its cache key, ready data with its
 * source and original keys, or a reschedule request.
 */
package loader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Library-internal piece: the loader's callback for fetched data.
 */
public interface FetcherCallback {
    void onDataFetcherFailed(DataCacheKey key, Exception e, DataFetcher fetcher, Object dataSource);

    void onDataFetcherReady(Key sourceKey, Object data, DataFetcher fetcher, Object dataSource, DataCacheKey originalKey);

    void reschedule();
}
