package app.camera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listener.CameraListener;
import app.marker.ChildViews;

/**
 * Library-internal piece: a camera view's callbacks: the view, its logger, its listeners, its frame
 * processors and its marker views.
 */
public final class FrameHolder {
    public final CameraLogger logger = CameraLogger.forTag("CameraCallbacks");
    public final Object cameraView;
    public final CopyOnWriteArrayList<CameraListener> listeners = new CopyOnWriteArrayList<>();
    public final List frameProcessors = new CopyOnWriteArrayList();
    public final ChildViews markers = new ChildViews();

    public FrameHolder(Object cameraView) {
        this.cameraView = cameraView;
    }
}
