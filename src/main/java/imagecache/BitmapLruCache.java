package imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Used by the bitmap cache of MultiTypeHolder kind 22 (a library piece nothing in the app creates): a bitmap cache bounded by bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
