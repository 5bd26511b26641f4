package transport;

import app.net.rpc.CallHandler;
import buffers.BufferRelease;

/**
 * Library-internal piece (RPC): runs a task on received bytes, then releases the bytes.
 */
public final class BufferTask implements Runnable {
    public final CallHandler handler;
    public final Runnable task;
    public final BufferRelease release;

    public BufferTask(CallHandler handler, Runnable task, BufferRelease release) {
        this.handler = handler;
        this.task = task;
        this.release = release;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            release.close();
        }
    }
}
