package loaders;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * Part of the image-loader factories of MultiTypeHolder kinds 14-16 and 22 (a library piece nothing in the app creates): loads assets (through the fetcher provider) or resources (through a Uri loader).
 */
public class LocalDataLoader implements DataLoader {

    public final AssetManager assets;
    public final AssetFetcherProvider fetchers;
    public final Resources resources;
    public final DataLoader uriLoader;

    public LocalDataLoader(int kind, AssetManager assets, AssetFetcherProvider fetchers) {
        this.assets = assets;
        this.fetchers = fetchers;
        this.resources = null;
        this.uriLoader = null;
    }

    public LocalDataLoader(Resources resources, DataLoader uriLoader) {
        this.assets = null;
        this.fetchers = null;
        this.resources = resources;
        this.uriLoader = uriLoader;
    }
}
