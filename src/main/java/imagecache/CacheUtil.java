package imagecache;

/**
 * Used by the bitmap cache of MultiTypeHolder kind 22 (a library piece nothing in the app creates): the shared copy buffer size.
 */
public final class CacheUtil {

    public static final int BUFFER = 16384;
}
