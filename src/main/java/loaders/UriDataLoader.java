package loaders;

/**
 * Part of the image-loader factories of MultiTypeHolder kinds 14-16 and 22 (a library piece nothing in the app creates): loads content Uris through the fetcher provider.
 */
public class UriDataLoader implements DataLoader {

    public final UriFetcherProvider fetchers;

    public UriDataLoader(UriFetcherProvider fetchers) {
        this.fetchers = fetchers;
    }
}
