package app.task;

/**
 * Holds the camera's current state level; state-gated work runs only once the level is reached.
 */
public final class StateOrchestrator {
    public volatile StateLevel currentState = StateLevel.OFF;
}
