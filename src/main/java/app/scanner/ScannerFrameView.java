package app.scanner;

import android.content.Context;
import android.widget.FrameLayout;

import app.preview.LoadingDialog;

/**
 * Library-internal piece (QR scanner): the view that shows the camera preview and hands each decoded code to
 * its result handler.
 */
public class ScannerFrameView extends FrameLayout {

    public ScannerCallback resultHandler;
    public LoadingDialog preview;

    public ScannerFrameView(Context context) {
        super(context);
    }
}
