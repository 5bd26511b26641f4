package app.adapter;

import android.text.Html;

/**
 * Written for the app: shows HTML text in a TextView.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
