package loaders;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Part of the image-loader factories of MultiTypeHolder kinds 14-16 and 22 (a library piece nothing in the app creates): makes the fetcher of one asset path.
 */
public interface AssetFetcherProvider {

    DataFetcher<?> buildAssetFetcher(AssetManager manager, String path);
}
