package buffers;

import java.io.Closeable;

import streams.ReadBuffer;

/**
 * Library-internal piece (RPC): closes a read buffer once the task that used it has run.
 */
public final class BufferRelease implements Closeable {
    public final ReadBuffer buffer;
    public final int kind;

    public BufferRelease(ReadBuffer buffer, int kind) {
        this.buffer = buffer;
        this.kind = kind;
    }

    @Override
    public void close() {
        buffer.close();
    }
}
