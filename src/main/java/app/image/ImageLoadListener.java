package app.image;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/** Puts the bitmap Volley's ImageLoader loads into the given image view; an error leaves the view as it is. */
public final class ImageLoadListener implements ImageLoader.ImageListener {

    public final NetworkImageView imageView;

    public ImageLoadListener(NetworkImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            imageView.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
