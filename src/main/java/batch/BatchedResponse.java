package batch;

import android.graphics.Bitmap;

/**
 * Library-internal piece: an image request waiting in the batcher, with the bitmap once it has come.
 */
public final class BatchedResponse {
    public Bitmap bitmap;
}
