package reedsolomon;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): a block whose errors could not be corrected.
 */
public class ReedSolomonFailure extends Exception {

    public ReedSolomonFailure(String message) {
        super(message);
    }
}
