package app.options;

/**
 * Library-internal piece (camera): a zoom value between 0 (none) and 1 (the camera's most).
 */
public final class ZoomOption {
    public final float value;

    public ZoomOption(float value) {
        this.value = value;
    }
}
