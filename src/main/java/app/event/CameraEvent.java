package app.event;

import app.camera.CaptureResult;

/**
 * Library-internal piece (camera): a taken picture as handed to the camera's listeners.
 */
public final class CameraEvent {
    public final CaptureResult result;

    public CameraEvent(CaptureResult result) {
        this.result = result;
    }
}
