package urlloader;

import loaders.DataLoader;
import util.DecoderCache;

/**
 * Part of the image-loader factories of MultiTypeHolder kinds 14-16 and 22 (a library piece nothing in the app creates): loads URLs, keeping its cache.
 */
public class UrlDataLoader implements DataLoader {

    public final DecoderCache cache;

    public UrlDataLoader(DecoderCache cache) {
        this.cache = cache;
    }
}
