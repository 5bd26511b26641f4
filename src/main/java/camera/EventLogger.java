package camera;

import android.util.Log;

import java.util.Arrays;

/**
 * Used by a camera step of MultiTypeHolder (then, onFileReady, onScale) that nothing in the app creates: the camera's event log, written to the Android log.
 */
public class EventLogger {

    public void log(int level, Object... args) {
        Log.println(level + 2, "CameraView", Arrays.toString(args));
    }
}
