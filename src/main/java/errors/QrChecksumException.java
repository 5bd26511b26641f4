package errors;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): the symbol's error correction failed.
 */
public class QrChecksumException extends Exception {

    public static QrChecksumException instance() {
        return new QrChecksumException();
    }
}
