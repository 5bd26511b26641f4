/*
 * Scanner frame view whose only behaviour is passing the context to ScannerFrameView.
 */
package app.ui;

import android.content.Context;

import app.scanner.ScannerFrameView;

public final class PlainScannerView extends ScannerFrameView {

    // Constructor
    public PlainScannerView(Context context) {
        super(context);
    }
}
