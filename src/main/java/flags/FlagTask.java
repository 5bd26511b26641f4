package flags;

import app.net.rpc.CallHandler;
import transport.ReaderListener;

/**
 * Library-internal piece (RPC): tells the handler's listener that the reader closed (kind 6), and whether a
 * message was cut off.
 */
public final class FlagTask implements Runnable {
    public final CallHandler handler;
    public final boolean flag;
    public final int kind;

    public FlagTask(CallHandler handler, boolean flag, int kind) {
        this.handler = handler;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((ReaderListener) handler.primary).setReady(flag);
    }
}
