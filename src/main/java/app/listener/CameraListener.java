package app.listener;

import app.event.CameraEvent;

/**
 * Library-internal piece (camera): hears of the camera's events; a listener overrides what it wants.
 */
public abstract class CameraListener {

    public void onPictureTaken(CameraEvent event) {
    }
}
