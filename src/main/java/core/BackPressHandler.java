package core;

/**
 * Marks a screen that leaves through its up arrow (RechargeReport).
 */
public interface BackPressHandler {
}
