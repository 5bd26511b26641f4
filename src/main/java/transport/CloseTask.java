/*
 * Runnable that passes a call's final status and trailers to the observer held as the handler's
 * primary object; that object must be a CallObserver, or the cast fails.
 */
package transport;

import app.net.rpc.CallHandler;
import rpccore.CallObserver;
import rpccore.CallStatus;
import rpccore.Headers;

/**
 * Library-internal piece (RPC): tells the call's observer that the call closed.
 */
public final class CloseTask implements Runnable {
    public final CallHandler handler;
    public final CallStatus status;
    public final Headers trailers;

    public CloseTask(CallHandler handler, CallStatus status, Headers trailers) {
        this.handler = handler;
        this.status = status;
        this.trailers = trailers;
    }

    @Override
    public void run() {
        ((CallObserver) handler.primary).onClose(status, trailers);
    }
}
