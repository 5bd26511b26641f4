package app.detection;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Library-internal piece: a metering region, its bounds and its score; higher scores sort first.
 */
public final class Box implements Comparable<Box> {
    public final RectF bounds;
    public final int score;

    public Box(RectF bounds, int score) {
        this.bounds = bounds;
        this.score = score;
    }

    /** Grows rect so that it holds point. */
    public static void include(RectF rect, PointF point) {
        rect.left = Math.min(rect.left, point.x);
        rect.top = Math.min(rect.top, point.y);
        rect.right = Math.max(rect.right, point.x);
        rect.bottom = Math.max(rect.bottom, point.y);
    }

    @Override
    public int compareTo(Box other) {
        return -Integer.compare(this.score, other.score);
    }
}
