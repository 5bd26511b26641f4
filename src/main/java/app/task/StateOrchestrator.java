package app.task;

import app.camera.CameraLogger;
import app.engine.CameraController;

import java.util.ArrayDeque;

/**
 * Holds the camera's current state level; state-gated work runs only once the level is reached.
 */
public final class StateOrchestrator {
    public static final CameraLogger LOG = CameraLogger.forTag("StateOrchestrator");

    public volatile StateLevel currentState = StateLevel.OFF;
    public final Object lock = new Object();
    public final ArrayDeque<PendingTask> jobs = new ArrayDeque<>();
    public final Callback callback;

    public StateOrchestrator(CameraController engine) {
        this.callback = new Callback(engine);
    }

    /** Drops a finished job from the queue. */
    public static void removeJob(StateOrchestrator orchestrator, PendingTask job) {
        orchestrator.jobs.remove(job);
    }

    /** The orchestrator's link back to the engine it works for. */
    public static final class Callback {
        public final CameraController engine;

        public Callback(CameraController engine) {
            this.engine = engine;
        }
    }
}
