package transport;

import app.net.rpc.CallHandler;

/**
 * Library-internal piece (RPC): a step of the handler's reader: 0 delivers what is requested and received,
 * 1 closes it once all is delivered, 2 closes it now.
 */
public final class ReaderTask implements Runnable {
    public final CallHandler handler;
    public final int kind;

    public ReaderTask(CallHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        MessageReader reader = (MessageReader) handler.tertiary;
        switch (kind) {
            case 0:
                reader.deliver();
                return;
            case 1:
                reader.closeWhenComplete();
                return;
            default:
                reader.close();
        }
    }
}
