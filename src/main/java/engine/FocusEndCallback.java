package engine;

import action.MeteringAction;
import app.camera.CameraTask;
import app.engine.PictureEngine;

/**
 * Library-internal piece: the end of a camera2 focus run: tells the view's callbacks the focus ended,
 * with whether metering succeeded.
 */
public final class FocusEndCallback implements Runnable {
    public final int kind;
    public final Object task;
    public final MeteringAction action;

    public FocusEndCallback(int kind, Object task, MeteringAction action) {
        this.kind = kind;
        this.task = task;
        this.action = action;
    }

    @Override
    public void run() {
        CameraTask cameraTask = (CameraTask) this.task;
        PictureEngine engine = (PictureEngine) cameraTask.arg4;
        engine.callbacks.logger.log(1, "dispatchOnFocusEnd", cameraTask.arg1, action.successful, cameraTask.arg2);
    }
}
