package loader;

/**
 * Library-internal piece: whether data from a given source is kept in the disk cache.
 */
public interface DiskCacheStrategy {
    boolean isDataCacheable(Object dataSource);
}
