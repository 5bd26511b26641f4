package streams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Library-internal piece (RPC): bytes received from the transport, read from the front.
 */
public final class ReadBuffer {
    public final byte[] data;
    public int position;
    public boolean closed;

    public ReadBuffer(byte[] data) {
        this.data = data;
    }

    public int readableBytes() {
        return closed ? 0 : data.length - position;
    }

    /** Takes the next count bytes as a stream. */
    public InputStream read(int count) {
        InputStream in = new ByteArrayInputStream(data, position, count);
        position += count;
        return in;
    }

    public void close() {
        closed = true;
    }
}
