package app.engine;

import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import action.MeteringAction;
import app.camera.ControlSupport;
import app.camera.FrameHolder;
import app.options.WhiteBalanceOption;
import app.options.ZoomOption;

/**
 * Library-internal piece (camera): the engine over the camera2 API. Each apply method writes a setting into the
 * request builder and tells whether it did; applyRequest sends the builder as the repeating request.
 */
public class PictureEngine {

    public CaptureRequest.Builder requestBuilder;
    public CameraCaptureSession session;
    public Rect activeArray;
    public float maxZoom = 1f;
    public ControlSupport options;
    public FrameHolder callbacks;

    /** A metering run over the given regions. */
    public MeteringAction createMeteringAction(Object regions) {
        return new MeteringAction(regions);
    }

    public boolean applyWhiteBalance(CaptureRequest.Builder builder, WhiteBalanceOption whiteBalance) {
        int mode;
        switch (whiteBalance) {
            case INCANDESCENT:
                mode = CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT;
                break;
            case FLUORESCENT:
                mode = CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT;
                break;
            case DAYLIGHT:
                mode = CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT;
                break;
            case CLOUDY:
                mode = CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT;
                break;
            default:
                mode = CaptureRequest.CONTROL_AWB_MODE_AUTO;
        }
        builder.set(CaptureRequest.CONTROL_AWB_MODE, mode);
        return true;
    }

    /**
     * Crops the sensor area around its centre: zoom 0 is the whole area, 1 the camera's most.
     */
    public boolean applyZoom(CaptureRequest.Builder builder, ZoomOption zoom) {
        if (activeArray == null) {
            return false;
        }
        float factor = 1f + zoom.value * (maxZoom - 1f);
        int width = (int) (activeArray.width() / factor);
        int height = (int) (activeArray.height() / factor);
        int left = activeArray.left + (activeArray.width() - width) / 2;
        int top = activeArray.top + (activeArray.height() - height) / 2;
        builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + width, top + height));
        return true;
    }

    public void applyRequest() {
        if (session == null) {
            return;
        }
        try {
            session.setRepeatingRequest(requestBuilder.build(), null, null);
        } catch (CameraAccessException | IllegalStateException e) {
            CameraController.LOG.log(3, "applyRequest:", "could not apply the request", e);
        }
    }
}
