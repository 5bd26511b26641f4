package app.options;

/**
 * Library-internal piece (camera): a white balance setting.
 */
public enum WhiteBalanceOption {
    AUTO,
    INCANDESCENT,
    FLUORESCENT,
    DAYLIGHT,
    CLOUDY
}
