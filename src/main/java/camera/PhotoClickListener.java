package camera;

import android.content.Intent;
import android.view.View;

import com.fennotro.profile.PhotoCameraActivity;

/**
 * Buttons of PhotoCameraActivity: 0 takes a picture, 1 picks one from the gallery (the result
 * goes to PhotoCameraActivity.onActivityResult), any other mode switches between the front and
 * back camera.
 */
public final class PhotoClickListener implements View.OnClickListener {
    public static final int GALLERY_REQUEST = 4321;

    public final PhotoCameraActivity activity;
    public final int mode;

    public PhotoClickListener(PhotoCameraActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                activity.cameraView.takePicture();
                return;
            case 1: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                activity.startActivityForResult(intent, GALLERY_REQUEST);
                return;
            }
            default:
                activity.cameraView.toggleFacing();
        }
    }
}
