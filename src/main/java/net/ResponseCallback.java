package net;

/**
 * The success side of a request: gets the reply body as the server sent it (MultiTypeHolder's reply gate).
 */
public interface ResponseCallback {

    void handleDecryptedResult(Object response);
}
