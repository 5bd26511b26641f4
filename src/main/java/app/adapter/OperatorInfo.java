package app.adapter;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Written for the app (also named ImageTitleItem): an operator of a picker list, with its id, name,
 * icon path and, once loaded, its logo. The logo is not carried when a list goes into an Intent.
 */
public final class OperatorInfo implements Serializable {
    public final String id;
    public final String name;
    public final String icon;
    public final transient Bitmap image;

    public OperatorInfo(String id, String name, String icon, Bitmap image) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.image = image;
    }
}
