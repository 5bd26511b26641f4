/*
 * Maps the app's flash, white-balance and zoom options onto old Camera API parameters. Flash and
 * white balance become mode strings that are set only when the device lists them as supported.
 * Zoom scales the option's value against the device's maximum zoom. The fields hold the open
 * camera, its capabilities, preview size, angles, callbacks and a task orchestrator bound to the
 * main looper.
 */
package app.engine;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.camera.ControlSupport;
import app.camera.FrameHolder;
import app.options.FlashOption;
import app.options.WhiteBalanceOption;
import app.options.ZoomOption;
import geometry.FrameSize;
import orientation.Angles;
import task.TaskOrchestrator;

/**
 * Library-internal piece (camera): the engine over the old camera API. Each apply method writes a setting into
 * the parameters and tells whether it did, so the caller writes the parameters back only on a change.
 */
public class CameraEngine {

    public Camera camera;
    public ControlSupport options;
    public FrameSize preview;
    public final Angles angles = new Angles();
    public FrameHolder callbacks;
    public final TaskOrchestrator orchestrator = new TaskOrchestrator(new Handler(Looper.getMainLooper()));

    public boolean applyFlash(Camera.Parameters parameters, FlashOption flash) {
        String mode;
        switch (flash) {
            case ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            // Any other flash option, including off, falls back to FLASH_MODE_OFF.
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
        }
        // The && short-circuits, so setFlashMode runs only for a supported mode; a device
        // reporting no flash modes (null list) returns false.
        return apply(parameters.getSupportedFlashModes(), mode) && set(() -> parameters.setFlashMode(mode));
    }

    public boolean applyWhiteBalance(Camera.Parameters parameters, WhiteBalanceOption whiteBalance) {
        String mode;
        switch (whiteBalance) {
            case INCANDESCENT:
                mode = Camera.Parameters.WHITE_BALANCE_INCANDESCENT;
                break;
            case FLUORESCENT:
                mode = Camera.Parameters.WHITE_BALANCE_FLUORESCENT;
                break;
            case DAYLIGHT:
                mode = Camera.Parameters.WHITE_BALANCE_DAYLIGHT;
                break;
            case CLOUDY:
                mode = Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT;
                break;
            // Any other option, including auto, maps to WHITE_BALANCE_AUTO.
            default:
                mode = Camera.Parameters.WHITE_BALANCE_AUTO;
        }
        return apply(parameters.getSupportedWhiteBalance(), mode) && set(() -> parameters.setWhiteBalance(mode));
    }

    public boolean applyZoom(Camera.Parameters parameters, ZoomOption zoom) {
        if (!parameters.isZoomSupported()) {
            return false;
        }
        // The int cast truncates: a value of 0.25 with a maximum zoom of 30 gives 7.5, which sets
        // zoom index 7.
        parameters.setZoom((int) (zoom.value * parameters.getMaxZoom()));
        return true;
    }

    /**
     * A null list counts as unsupported, the same as a list without the mode.
     */
    private static boolean apply(List<String> supported, String mode) {
        return supported != null && supported.contains(mode);
    }

    /**
     * Always returns true, so a setter can run as the last link of an && chain.
     */
    private static boolean set(Runnable setter) {
        setter.run();
        return true;
    }
}
