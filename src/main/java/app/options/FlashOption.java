package app.options;

/**
 * Library-internal piece (camera): a flash setting.
 */
public enum FlashOption {
    OFF,
    ON,
    AUTO,
    TORCH
}
