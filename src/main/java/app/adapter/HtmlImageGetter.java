/*
 * Supplies images for Html parsing: for each image source it returns a fresh HtmlImageDrawable at
 * once and starts a Glide bitmap load whose result is passed to that drawable's onResourceReady.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennotro.R;

public final class HtmlImageGetter implements Html.ImageGetter {
    public final Context context;
    public final TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public final Drawable getDrawable(String url) {
        HtmlImageDrawable mImageDrawable = new HtmlImageDrawable(this);
        // Nothing is done when the load is cleared or fails, so a failed load leaves the returned
        // drawable drawing nothing.
        Glide.with(context).asBitmap().load(url).placeholder(R.drawable.html_image_placeholder).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                mImageDrawable.onResourceReady(bitmap);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return mImageDrawable;
    }
}
