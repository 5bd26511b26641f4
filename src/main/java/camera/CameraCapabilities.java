package camera;

/**
 * Used by a camera step of MultiTypeHolder (then, onFileReady, onScale) that nothing in the app creates: what the opened camera supports.
 */
public class CameraCapabilities {
}
