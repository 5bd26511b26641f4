package app.detection;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Library-internal piece: maps metering points, and makes the engine's metering area of a region.
 */
public interface BoxMapper {
    PointF mapPoint(PointF point);

    Object create(RectF bounds, int score);
}
