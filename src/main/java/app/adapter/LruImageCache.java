package app.adapter;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import lru.LruMap;

/**
 * Bitmap cache of the image loaders, sized in kilobytes (maxKilobytes); kind 0 is the only kind made.
 */
public final class LruImageCache extends LruMap implements ImageLoader.ImageCache {
    public final int kind;

    public LruImageCache(int maxKilobytes, int kind) {
        super(maxKilobytes);
        this.kind = kind;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
