package app.image;

import android.graphics.Bitmap;

/**
 * Receives a loaded image: onStarted when the load begins, then onResourceReady on the main thread
 * with the decoded bitmap.
 */
public interface ImageTarget {
    void onResourceReady(Bitmap bitmap);

    void onStarted();
}
