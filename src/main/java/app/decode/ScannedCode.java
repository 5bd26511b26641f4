package app.decode;

/**
 * Library-internal piece (QR scanner): a decoded code's text.
 */
public final class ScannedCode {
    public final String text;

    public ScannedCode(String text) {
        this.text = text;
    }
}
