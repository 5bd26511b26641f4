package orientation;

/**
 * Library-internal piece: the clockwise degrees from the preview's frame to the sensor's.
 */
public final class Angles {
    public int sensorOffset;
}
