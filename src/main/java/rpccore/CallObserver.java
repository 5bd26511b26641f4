package rpccore;

import java.io.InputStream;

/**
 * Library-internal piece (RPC): the application's listener of one call.
 */
public interface CallObserver {
    void onHeaders(Headers headers);

    void onMessage(InputStream message);

    void onReady();

    void onClose(CallStatus status, Headers trailers);
}
