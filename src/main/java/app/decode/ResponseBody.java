package app.decode;

/**
 * Library-internal piece (QR scanner): a decoded code's text.
 */
public final class ResponseBody {
    public final String text;

    public ResponseBody(String text) {
        this.text = text;
    }
}
