package app.bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Library-internal piece (image loading): the process-wide switch that allows hardware bitmaps once the
 * first frame has been drawn.
 */
public final class HardwareBitmapGate {

    private static final HardwareBitmapGate INSTANCE = new HardwareBitmapGate();

    public final AtomicBoolean allowed = new AtomicBoolean();

    public static HardwareBitmapGate getInstance() {
        return INSTANCE;
    }
}
