package transport;

import app.net.rpc.CallHandler;
import streams.ReadBuffer;

/**
 * Library-internal piece (RPC): kind 0 hands received bytes to the handler's reader; kind 1 tells the handler's
 * listener that reading failed.
 */
public final class ReaderEventTask implements Runnable {
    public final int kind;
    public final CallHandler handler;
    public final Object argument;

    public ReaderEventTask(int kind, CallHandler handler, Object argument) {
        this.kind = kind;
        this.handler = handler;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ((MessageReader) handler.tertiary).deframe((ReadBuffer) argument);
        } else {
            ((ReaderListener) handler.primary).onFailure((Throwable) argument);
        }
    }
}
