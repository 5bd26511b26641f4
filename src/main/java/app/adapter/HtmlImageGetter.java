package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import app.image.ImageRequest;
import app.image.RequestManager;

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
        ImageRequest imageRequest = RequestManager.get().load(url);
        imageRequest.placeholderId = 2131230925;
        imageRequest.into(mImageDrawable);
        return mImageDrawable;
    }
}
