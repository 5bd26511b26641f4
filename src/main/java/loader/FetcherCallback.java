package loader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.e_2;

/**
 * Library-internal piece: the loader's callback for fetched data.
 */
public interface FetcherCallback {
    void onDataFetcherFailed(DataCacheKey key, Exception e, e_2 fetcher, Object dataSource);

    void onDataFetcherReady(Key sourceKey, Object data, e_2 fetcher, Object dataSource, DataCacheKey originalKey);

    void reschedule();
}
