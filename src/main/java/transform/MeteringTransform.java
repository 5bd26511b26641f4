/*
 * Converts preview points to the camera's -1000..1000 metering coordinates, rotated by the sensor
 * offset, and wraps rounded rectangles into Camera.Area values.
 */
package transform;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import app.detection.BoxMapper;
import geometry.FrameSize;
import orientation.Angles;

/**
 * Library-internal piece: maps preview points to the old camera API's metering space (-1000..1000, turned to
 * the sensor) and makes its metering areas.
 */
public final class MeteringTransform implements BoxMapper {
    /** Lock shared by all transforms. */
    public static final Object SHARED = new Object();

    public final Angles angles;
    public final FrameSize size;

    public MeteringTransform(Angles angles, FrameSize size) {
        this.angles = angles;
        this.size = size;
    }

    @Override
    public PointF mapPoint(PointF point) {
        // Scales each axis to -1000..1000, so on a 1000x1000 frame the point (250, 750) becomes
        // (-500, 500).
        float x = point.x / size.width * 2000f - 1000f;
        float y = point.y / size.height * 2000f - 1000f;
        double radians = Math.toRadians(angles.sensorOffset);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Rotates by the sensor offset; at 90 degrees, (-500, 500) becomes about (-500, -500)
        // before clamping.
        PointF mapped = new PointF(x * cos - y * sin, x * sin + y * cos);
        mapped.x = Math.max(-1000f, Math.min(1000f, mapped.x));
        mapped.y = Math.max(-1000f, Math.min(1000f, mapped.y));
        return mapped;
    }

    @Override
    public Object create(RectF bounds, int score) {
        Rect rect = new Rect();
        bounds.round(rect);
        // The Area weight is clamped to 1..1000, the range the old camera API accepts.
        return new Camera.Area(rect, Math.max(1, Math.min(1000, score)));
    }
}
