/*
 * Shows a live camera preview with a title, a message and an example image from the launching
 * intent, and ties the preview to the activity lifecycle. Taking the picture is left to
 * ActionClickListener2 on the capture button and CameraCaptureListener on the camera view, each
 * given this activity and an index.
 */
package com.fennotro.profile;

import camera.CameraCaptureListener;

import app.ui.ActionClickListener2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.cameraview.CameraView;
import com.fennotro.R;

import base.ActivityBase;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends ActivityBase {

    public TextView titleText, messageText;
    public CameraView cameraView;
    public FloatingActionButton captureButton;
    public ImageView photoImage;

    /**
     * Creates an empty JPEG in the app's external Pictures folder. createTempFile adds a random
     * part after the IMG_yyyyMMdd_HHmmss prefix, so two calls in the same second still get
     * different files.
     */
    public static File createImageFile(CameraActivity cameraActivity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = cameraActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        titleText = findViewById(R.id.titleText);
        messageText = findViewById(R.id.messageText);
        cameraView = findViewById(R.id.camera);
        captureButton = findViewById(R.id.captureButton);
        photoImage = findViewById(R.id.photoImage);

        cameraView.setLifecycleOwner(this);

        Intent intent = getIntent();
        // All three extras must be present, or the views keep their layout content. Photo is read
        // as a drawable resource id.
        if (intent.hasExtra("Title") && intent.hasExtra("Message") && intent.hasExtra("Photo")) {
            String title = intent.getStringExtra("Title"), message = intent.getStringExtra("Message");
            int photo = intent.getIntExtra("Photo", 0);
            titleText.setText(title);
            messageText.setText(message);
            photoImage.setImageResource(photo);
        }
        captureButton.setOnClickListener(new ActionClickListener2(this, 8));

        cameraView.addCameraListener(new CameraCaptureListener(this, 0));
    }

    @Override
    public final void onDestroy() {
        // The preview is opened in onResume, closed in onPause and released for good here.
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
