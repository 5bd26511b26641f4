package transport;

import app.net.rpc.CallHandler;
import rpccore.CallObserver;

/**
 * Library-internal piece (RPC): tells the call's observer that the call can take more messages.
 */
public final class ReadyTask implements Runnable {
    public final CallHandler handler;

    public ReadyTask(CallHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ((CallObserver) handler.primary).onReady();
    }
}
