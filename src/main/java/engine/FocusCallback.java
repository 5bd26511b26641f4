package engine;

import android.hardware.Camera;

import app.camera.CameraTask;
import app.engine.CameraEngine;

/**
 * Library-internal piece: the old camera API's auto-focus result: drops the pending "focus end" job and
 * tells the view's callbacks the focus ended.
 */
public final class FocusCallback implements Camera.AutoFocusCallback {
    public final Object task;
    public final int kind;

    public FocusCallback(Object task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        CameraTask cameraTask = (CameraTask) this.task;
        CameraEngine engine = (CameraEngine) cameraTask.arg4;
        engine.orchestrator.remove(0, "focus end");
        engine.callbacks.logger.log(1, "dispatchOnFocusEnd", cameraTask.arg2, success, cameraTask.arg3);
    }
}
