/*
 * Stands in for an HTML image in a TextView: it is returned to Html at once, draws nothing until a
 * bitmap arrives, then draws that bitmap through the resolved drawable.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import app.image.ImageTarget;

public final class HtmlImageDrawable extends BitmapDrawable implements ImageTarget {
    public final HtmlImageGetter getter;
    public Drawable resolved;

    public HtmlImageDrawable(HtmlImageGetter htmlImageGetter) {
        this.getter = htmlImageGetter;
    }

    @Override
    public final void draw(Canvas canvas) {
        Drawable drawable = this.resolved;
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public final void onResourceReady(Bitmap bitmap) {
        HtmlImageGetter htmlImageGetter = this.getter;
        Drawable drawable = new BitmapDrawable(htmlImageGetter.context.getResources(), bitmap);
        this.resolved = drawable;
        int n = drawable.getIntrinsicWidth();
        int n2 = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, n, n2);
        // Both this drawable and the resolved one take the bitmap's intrinsic size, since the
        // TextView lays out the image span with this drawable's bounds. Setting the text again
        // makes it lay out with the new size.
        this.setBounds(0, 0, n, n2);
        TextView textView = htmlImageGetter.textView;
        if (textView != null) {
            textView.setText(textView.getText());
        }
    }

    @Override
    public final void onStarted() {
    }
}
