package app.scanner;

import android.content.Context;
import android.widget.FrameLayout;

import app.preview.CameraPreview;

/**
 * Library-internal piece (QR scanner): the view that holds the camera preview and the handler each decoded
 * code goes to. A plain stand-in for the device scanner: it opens no camera itself (the host has none).
 */
public class ScannerFrameView extends FrameLayout {

    public ScannerCallback resultHandler;
    public CameraPreview preview;

    public ScannerFrameView(Context context) {
        super(context);
    }
}
