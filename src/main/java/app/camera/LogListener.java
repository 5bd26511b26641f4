package app.camera;

/**
 * The default CameraLogger listener: each registered listener makes CameraLogger write a message
 * once to android.util.Log.
 */
public final class LogListener {
}
