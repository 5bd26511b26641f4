package errors;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): the symbol's layout could not be read.
 */
public class QrFormatException extends Exception {

    public static QrFormatException instance() {
        return new QrFormatException();
    }
}
