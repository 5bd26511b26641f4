package model;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.e_2;

/**
 * Library-internal piece: one data load: the source's key and the fetcher that gets the data.
 */
public final class LoadData {
    public final Key sourceKey;
    public final e_2 fetcher;

    public LoadData(Key sourceKey, e_2 fetcher) {
        this.sourceKey = sourceKey;
        this.fetcher = fetcher;
    }
}
