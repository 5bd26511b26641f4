package app.scanner;

import app.decode.ResponseBody;

/**
 * Library-internal piece (QR scanner): receives a decoded code.
 */
public interface ScannerCallback {
    void handleResult(ResponseBody result);
}
