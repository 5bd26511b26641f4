package zoom;

import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * Used by a camera step of MultiTypeHolder (then, onFileReady, onScale) that nothing in the app creates: pinch zoom of an image view through its matrix.
 */
public class ZoomController {

    public final ImageView view;
    public final Matrix scaleMatrix = new Matrix();
    public float maxScale = 4f;

    public ZoomController(ImageView view) {
        this.view = view;
    }

    public float currentScale() {
        float[] values = new float[9];
        scaleMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void applyMatrix() {
        view.setImageMatrix(scaleMatrix);
    }
}
