package jobs;

import app.net.rpc.CallHandler;
import transport.MessageReader;

/**
 * Library-internal piece (RPC): asks the handler's reader for more messages (kind 4).
 */
public final class CountTask implements Runnable {
    public final int count;
    public final int kind;
    public final CallHandler handler;

    public CountTask(int count, int kind, CallHandler handler) {
        this.count = count;
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void run() {
        ((MessageReader) handler.tertiary).request(count);
    }
}
