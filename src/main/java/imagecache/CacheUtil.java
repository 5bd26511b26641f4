package imagecache;

/**
 * Part of the image-loader factories of MultiTypeHolder kinds 14-16 and 22 (a library piece nothing in the app creates): the shared copy buffer size.
 */
public final class CacheUtil {

    public static final int BUFFER = 16384;
}
