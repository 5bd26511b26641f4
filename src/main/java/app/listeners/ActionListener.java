package app.listeners;

/**
 * A retry action (asking for a code again).
 */
public interface ActionListener {
    void onRetry();
}
