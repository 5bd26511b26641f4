package app.gesture;

/**
 * Library-internal piece (camera): the gesture that asked for a focus at a point.
 */
public enum FocusGesture {
    TAP,
    LONG_TAP
}
