package app.scanner;

import app.decode.ScannedCode;

/**
 * Library-internal piece (QR scanner): receives a decoded code.
 */
public interface ScannerCallback {
    void handleResult(ScannedCode result);
}
