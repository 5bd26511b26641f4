package sequencing;

import streams.TransportExecutor;
import transport.TransportListener;

/**
 * Library-internal piece (RPC): the executor a deframer's work is posted to; it runs each task on the
 * transport's thread through the listener.
 */
public final class DeframerExecutor implements TransportExecutor {

    public final TransportListener listener;

    public DeframerExecutor(TransportListener listener) {
        this.listener = listener;
    }

    public void post(Runnable task) {
        listener.dispatch(task);
    }

    @Override
    public void dispatch(Runnable task) {
        listener.dispatch(task);
    }
}
