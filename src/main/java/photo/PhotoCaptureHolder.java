package photo;

/**
 * Used by a camera step of MultiTypeHolder (then, onFileReady, onScale) that nothing in the app creates: the screen a taken photo goes back to.
 */
public class PhotoCaptureHolder {

    public Object activity;
}
