package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Library-internal piece (image loading): loads an image from a URL on a background thread and hands the
 * decoded bitmap to an ImageTarget on the main thread.
 */
public final class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestManager get() {
        return INSTANCE;
    }

    public ImageRequest load(String url) {
        return new ImageRequest(this, url);
    }

    /** One image to load; placeholderId is the drawable to show meanwhile (0: none). */
    public static final class ImageRequest {
        public final RequestManager manager;
        public final String url;
        public int placeholderId;

        ImageRequest(RequestManager manager, String url) {
            this.manager = manager;
            this.url = url;
        }

        /**
         * Starts the load; the target hears onStarted now, and onResourceReady once the bitmap is decoded. A
         * failed load leaves the target as it is.
         */
        public void into(ImageTarget target) {
            target.onStarted();
            manager.executor.execute(() -> {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bitmap result = bitmap;
                if (result != null) {
                    manager.mainHandler.post(() -> target.onResourceReady(result));
                }
            });
        }
    }
}
