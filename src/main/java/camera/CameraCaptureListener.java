package camera;

import android.app.Activity;
import android.content.Intent;

import com.fennotro.profile.CameraActivity;
import com.fennotro.profile.PhotoCameraActivity;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;

import java.io.File;
import java.io.IOException;

/**
 * Camera listener of the camera screens. A taken picture is written to a new image file
 * (createImageFile of the screen: kind 0 CameraActivity, 1 PhotoCameraActivity), whose path goes
 * back to the caller under "file_path" with RESULT_OK.
 */
public final class CameraCaptureListener extends CameraListener implements FileCallback {
    public final Activity activity;
    public final int kind;

    public CameraCaptureListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPictureTaken(PictureResult result) {
        File file;
        try {
            file = kind == 0 ? CameraActivity.createImageFile((CameraActivity) activity) : PhotoCameraActivity.createImageFile((PhotoCameraActivity) activity);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        result.toFile(file, this);
    }

    @Override
    public void onFileReady(File file) {
        if (file == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("file_path", file.getAbsolutePath());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
