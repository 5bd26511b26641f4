/*
 * Runnable that forwards either a call's headers or its pending messages to the CallObserver held
 * as the handler's primary object. Which one it sends depends on the constructor used, since each
 * constructor sets the other field to null.
 */
package transport;

import java.io.InputStream;

import app.net.rpc.CallHandler;
import rpccore.CallObserver;
import rpccore.Headers;

/**
 * Library-internal piece (RPC): hands the call's observer its headers, or every message of a source.
 */
public final class ListenerTask implements Runnable {
    public final CallHandler handler;
    public final MessageSource source;
    public final Headers headers;

    public ListenerTask(CallHandler handler, MessageSource source) {
        this.handler = handler;
        this.source = source;
        this.headers = null;
    }

    public ListenerTask(CallHandler handler, Headers headers) {
        this.handler = handler;
        this.source = null;
        this.headers = headers;
    }

    @Override
    public void run() {
        CallObserver observer = (CallObserver) handler.primary;
        if (headers != null) {
            observer.onHeaders(headers);
            return;
        }
        InputStream message;
        // Drains the source until it returns null, giving the observer each message in order.
        while ((message = source.next()) != null) {
            observer.onMessage(message);
        }
    }
}
