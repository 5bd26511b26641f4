package app.font;

import android.graphics.Typeface;

/**
 * Library-internal piece (fonts): receives a font once it is loaded.
 */
public interface FontCallback {
    void onFontRetrieved(Typeface typeface);
}
