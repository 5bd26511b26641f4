package app.engine;

import com.otaliastudios.cameraview.internal.WorkerHandler;

import app.camera.CameraException;
import app.camera.CameraLogger;

/**
 * Written for this project: the app's camera engine (named CameraController by its callers).
 * It holds only what the files built so far use: the worker thread (CameraView's served
 * WorkerHandler) on which its state changes continue.
 */
public class CameraController {
    public static final CameraLogger LOG = CameraLogger.forTag("CameraController");

    public final WorkerHandler workerHandler;
    public Callback callback;
    public boolean destroyed;

    /**
     * Receives the camera errors the controller cannot handle itself.
     */
    public interface Callback {
        void dispatchError(CameraException exception);
    }

    public CameraController() {
        this.workerHandler = WorkerHandler.get("CameraController");
    }

    /**
     * Tears the camera down; unrecoverably also ends its worker thread.
     */
    public void destroy(int depth, boolean unrecoverably) {
        LOG.log(1, "DESTROY:", "depth:", depth, "unrecoverably:", unrecoverably);
        destroyed = true;
        if (unrecoverably) {
            workerHandler.destroy();
        }
    }

    /**
     * Hands an error of the camera thread to the main thread (DispatchTask kind 21 decides what follows).
     */
    public static void handleException(CameraController controller, Throwable throwable, boolean uncaught) {
        if (uncaught) {
            LOG.log(3, "EXCEPTION:", "Uncaught exception on the camera thread.", throwable);
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new app.adapter.DispatchTask(21, throwable, controller));
    }
}
