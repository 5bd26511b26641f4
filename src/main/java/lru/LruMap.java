package lru;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Library-internal piece: bitmaps by key, least recently used dropped first once maxSize is passed.
 */
public class LruMap extends LruCache<String, Bitmap> {
    public LruMap(int maxSize) {
        super(maxSize);
    }
}
