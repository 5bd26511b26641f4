package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a user sees and taps on the default screen: a view shown whole on it, and a tap where it is drawn.
 * Tests that use it run with @GraphicsMode(NATIVE), where texts are measured as they are drawn.
 */
public final class Screen {

    private Screen() {
    }

    /** The view is laid out with a size, once scrolled to lies inside the screen, and no other view is drawn over its middle. */
    public static void shown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        assertTrue(view + " lies outside the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= screen.widthPixels && at[1] + view.getHeight() <= screen.heightPixels);
        view.getLocationInWindow(at);
        View top = drawnAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        View v = top;
        while (v != view && v != null) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue(view + " is covered by " + top, v == view);
    }

    /** Taps the shown view (scrolled to) in its middle with touch events through its window, as a finger does. */
    public static void tap(View view) {
        shown(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            assertEquals(view + " takes no tap", true, view.getRootView().dispatchTouchEvent(event));
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topmost view that draws or takes taps at (x, y) of view: a leaf, or a group with a background or a click; null for none. */
    private static View drawnAt(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (!(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            View top = drawnAt(child, x + group.getScrollX() - child.getLeft(), y + group.getScrollY() - child.getTop());
            if (top != null) {
                return top;
            }
        }
        return view.getBackground() != null || view.isClickable() ? view : null;
    }
}
