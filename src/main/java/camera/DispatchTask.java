package camera;

import java.util.List;

/**
 * Used by a camera step of MultiTypeHolder (then, onFileReady, onScale) that nothing in the app creates: tells each camera listener that the camera opened.
 */
public class DispatchTask implements Runnable {

    public final Object target;
    public final CameraCapabilities options;
    public final int kind;

    public DispatchTask(Object target, CameraCapabilities options, int kind) {
        this.target = target;
        this.options = options;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (Object listener : ((engine.CameraEngineHost.Dispatcher) target).listeners) {
            ((engine.CameraEngineHost.OpenListener) listener).onCameraOpened(options);
        }
    }
}
