package action;

import android.hardware.camera2.CaptureRequest;

import app.engine.PictureEngine;

/**
 * Library-internal piece: a camera2 metering run over some regions: it triggers auto-focus on the engine's
 * request and is then done.
 */
public final class MeteringAction {
    public final Object regions;
    public boolean completed;
    public boolean successful;

    public MeteringAction(Object regions) {
        this.regions = regions;
    }

    public void start(PictureEngine engine) {
        if (engine.requestBuilder != null) {
            engine.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            engine.applyRequest();
            successful = true;
        }
        completed = true;
    }
}
