/*
 * Shows a live camera preview with a title, message and example image from the intent, plus
 * buttons to take a picture, pick one from the gallery and switch cameras. The three buttons share
 * PhotoClickListener with indexes 0, 1 and 2, and the camera view gets CameraCaptureListener with
 * index 1. A gallery pick returns through onActivityResult, which copies the picture into a file
 * from createImageFile and sends back its path.
 */
package com.fennotro.profile;

import camera.CameraCaptureListener;
import camera.PhotoClickListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.cameraview.CameraView;
import com.fennotro.R;

import app.adapter.AppUtils;
import base.ActivityBase;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCameraActivity extends ActivityBase {

    public TextView titleText, messageText;
    public CameraView cameraView;
    public FloatingActionButton captureButton, galleryButton, switchCameraButton;
    public ImageView photoImage;

    /**
     * Creates an empty JPEG in the app's external Pictures folder, named IMG_ plus the current
     * time plus a random part that createTempFile adds.
     */
    public static File createImageFile(PhotoCameraActivity photoCameraActivity) throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = photoCameraActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_camera);

        titleText = findViewById(R.id.titleText);
        messageText = findViewById(R.id.messageText);
        cameraView = findViewById(R.id.camera);
        captureButton = findViewById(R.id.captureButton);
        photoImage = findViewById(R.id.photoImage);
        galleryButton = findViewById(R.id.galleryButton);
        switchCameraButton = findViewById(R.id.switchCamera);

        cameraView.setLifecycleOwner(this);

        Intent intent = getIntent();
        // All three extras must be present to fill the views. Photo is a drawable resource id.
        if (intent.hasExtra("Title") && intent.hasExtra("Message") && intent.hasExtra("Photo")) {
            String title = intent.getStringExtra("Title"), message = intent.getStringExtra("Message");
            int photo = intent.getIntExtra("Photo", 0);
            titleText.setText(title);
            messageText.setText(message);
            photoImage.setImageResource(photo);
        }
        captureButton.setOnClickListener(new PhotoClickListener(this, 0));

        cameraView.addCameraListener(new CameraCaptureListener(this, 1));

        galleryButton.setOnClickListener(new PhotoClickListener(this, 1));

        switchCameraButton.setOnClickListener(new PhotoClickListener(this, 2));
    }

    /**
     * A picture picked with the gallery button is copied into a new image file, whose path goes
     * back to the caller under "file_path", as a taken picture does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery result carrying a content Uri is handled; any other result is
        // ignored and the screen stays open.
        if (requestCode == PhotoClickListener.GALLERY_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (java.io.InputStream in = getContentResolver().openInputStream(data.getData())) {
                File file = createImageFile(this);
                // REPLACE_EXISTING is needed because createImageFile has already created the empty
                // target file. Without it, Files.copy would throw FileAlreadyExistsException.
                java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                Intent result = new Intent();
                result.putExtra("file_path", file.getAbsolutePath());
                setResult(RESULT_OK, result);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.showMessage(this, getResources().getString(R.string.something_went_wrong_please_try_again));
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        cameraView.close();
    }

    @Override
    public final void onResume() {
        super.onResume();
        cameraView.open();
    }
}
