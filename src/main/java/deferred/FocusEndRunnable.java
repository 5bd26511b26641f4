package deferred;

import app.camera.CameraTask;
import app.engine.CameraEngine;

/**
 * Library-internal piece: the old camera API's "focus end" after the timeout: cancels auto-focus and
 * tells the view's callbacks the focus ended without success.
 */
public final class FocusEndRunnable implements Runnable {
    public final Object task;
    public final int kind;

    public FocusEndRunnable(Object task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraTask cameraTask = (CameraTask) this.task;
        CameraEngine engine = (CameraEngine) cameraTask.arg4;
        engine.camera.cancelAutoFocus();
        engine.callbacks.logger.log(1, "dispatchOnFocusEnd", cameraTask.arg2, false, cameraTask.arg3);
    }
}
