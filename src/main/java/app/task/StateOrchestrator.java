package app.task;

import app.camera.CameraLogger;
import app.engine.CameraController;

/**
 * Holds the camera's current state level; state-gated work runs only once the level is reached.
 */
public final class StateOrchestrator {
    public static final CameraLogger LOG = CameraLogger.forTag("StateOrchestrator");

    public volatile StateLevel currentState = StateLevel.OFF;
    public final Callback callback;

    public StateOrchestrator(CameraController engine) {
        this.callback = new Callback(engine);
    }

    /** The orchestrator's link back to the engine it works for. */
    public static final class Callback {
        public final CameraController engine;

        public Callback(CameraController engine) {
            this.engine = engine;
        }
    }
}
