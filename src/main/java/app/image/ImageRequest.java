package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One image to load from a URL; into starts the load. A URL that fails to load or decode leaves
 * the target as it was after onStarted.
 */
public final class ImageRequest {
    public final RequestManager manager;
    public final String url;
    /**
     * The caller's placeholder drawable; ImageTarget.onStarted takes none, so each target shows its
     * own until the image is ready.
     */
    public int placeholderId;

    ImageRequest(RequestManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public void into(ImageTarget target) {
        target.onStarted();
        manager.executor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    manager.mainHandler.post(() -> target.onResourceReady(bitmap));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }
}
