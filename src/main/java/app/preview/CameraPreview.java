package app.preview;

import android.hardware.Camera;

/**
 * Library-internal piece (QR scanner): the camera preview of a scanner view, which is stopped while a result
 * is handled and resumed to scan on.
 */
public final class CameraPreview {
    public final Camera camera;
    public boolean previewing;

    public CameraPreview(Camera camera) {
        this.camera = camera;
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void resumePreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
        }
        previewing = true;
    }
}
