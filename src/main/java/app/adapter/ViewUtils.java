package app.adapter;

import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Written for the app: gives views the theme's press (ripple) feedback.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Lays the theme's selectableItemBackground over each view, so a press shows a ripple. */
    public static void addClickEffect(View... views) {
        for (View view : views) {
            TypedValue value = new TypedValue();
            view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            view.setForeground(ContextCompat.getDrawable(view.getContext(), value.resourceId));
        }
    }
}
