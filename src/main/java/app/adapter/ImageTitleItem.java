package app.adapter;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Written for the app: an operator of a picker list, its id, name, image path and, once loaded, its
 * image. The image is not carried when the list goes into an Intent.
 */
public final class ImageTitleItem implements Serializable {
    public final String id;
    public final String name;
    public final String path;
    public final transient Bitmap image;

    public ImageTitleItem(String id, String name, String path, Bitmap image) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.image = image;
    }
}
