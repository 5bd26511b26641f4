package app.image;

import android.graphics.Bitmap;

/**
 * Receives an image that ImageRequest.into loads: onStarted when the load begins, then
 * onResourceReady on the main thread with the decoded bitmap.
 */
public interface ImageTarget {
    void onResourceReady(Bitmap bitmap);

    void onStarted();
}
