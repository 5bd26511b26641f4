package transport;

import rpccore.CallStatus;
import rpccore.Headers;

/**
 * Library-internal piece (RPC): hears a client call's stream: headers, messages, readiness and its close.
 */
public interface StreamListener {
    void sendHeaders(Headers headers);

    void onStreamRead(MessageSource source);

    void flushPending();

    void runCall(CallStatus status, CallProgress progress, Headers trailers);
}
