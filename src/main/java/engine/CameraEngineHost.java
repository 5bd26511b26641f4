package engine;

import camera.CameraCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Used by a camera step of MultiTypeHolder (then, onFileReady, onScale) that nothing in the app creates: the engine's link to its view: the logger, the view and the listeners.
 */
public class CameraEngineHost {

    public final Dispatcher dispatcher = new Dispatcher();

    public static class Dispatcher {
        public Object logger;
        public Object view;
        public final List<Object> listeners = new ArrayList<>();
    }

    public interface OpenListener {
        void onCameraOpened(CameraCapabilities options);
    }
}
