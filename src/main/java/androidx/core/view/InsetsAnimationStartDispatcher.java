package androidx.core.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Library-internal piece: tells the insets-animation callbacks kept on a view tree (tag
 * tag_window_insets_animation_callback) that an animation starts, top down, stopping below a callback
 * whose dispatch mode is DISPATCH_MODE_STOP.
 */
public final class InsetsAnimationStartDispatcher {
    private InsetsAnimationStartDispatcher() {
    }

    public static void dispatchOnStart(View view, WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
        Object tag = view.getTag(androidx.core.R.id.tag_window_insets_animation_callback);
        if (tag instanceof WindowInsetsAnimationCompat.Callback) {
            WindowInsetsAnimationCompat.Callback callback = (WindowInsetsAnimationCompat.Callback) tag;
            callback.onStart(animation, bounds);
            if (callback.getDispatchMode() == WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
                return;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dispatchOnStart(group.getChildAt(i), animation, bounds);
            }
        }
    }
}
