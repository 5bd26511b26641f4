package loaders;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Part of the image-loader factories of MultiTypeHolder kinds 14-16 and 22 (a library piece nothing in the app creates): makes the fetcher of one content Uri.
 */
public interface UriFetcherProvider {

    DataFetcher<?> buildUriFetcher(Uri uri);
}
