package app.engine;

import com.otaliastudios.cameraview.internal.WorkerHandler;

/**
 * Written for this project: the app's camera engine (named CameraController by its callers).
 * It holds only what the files built so far use: the worker thread (CameraView's served
 * WorkerHandler) on which its state changes continue.
 */
public class CameraController {
    public final WorkerHandler workerHandler;

    public CameraController() {
        this.workerHandler = WorkerHandler.get("CameraController");
    }
}
