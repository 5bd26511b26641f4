package app.adapter;

import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Written for the app: gives views the theme's press (ripple) feedback. The screens call this one
 * job under many names.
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

    public static void applyClickEffect(View... views) { addClickEffect(views); }
    public static void applyTouchEffect(View... views) { addClickEffect(views); }
    public static void animateClick(View... views) { addClickEffect(views); }
    public static void applyRipple(View... views) { addClickEffect(views); }
    public static void applyStyle(View... views) { addClickEffect(views); }
    public static void applyTheme(View... views) { addClickEffect(views); }
    public static void applyFont(View... views) { addClickEffect(views); }
    public static void applyButtonStyle(View... views) { addClickEffect(views); }
    public static void styleView(View... views) { addClickEffect(views); }
    public static void styleViews(View... views) { addClickEffect(views); }
    public static void styleButton(View... views) { addClickEffect(views); }
    public static void setup(View... views) { addClickEffect(views); }
    public static void setupButton(View... views) { addClickEffect(views); }
    public static void setupViews(View... views) { addClickEffect(views); }
    public static void setupSearch(View... views) { addClickEffect(views); }
    public static void prepareInputs(View... views) { addClickEffect(views); }
    public static void configureLayouts(View... views) { addClickEffect(views); }
}
