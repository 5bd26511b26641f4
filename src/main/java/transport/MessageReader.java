package transport;

import java.io.InputStream;
import java.util.ArrayDeque;

import rpccore.PayloadDecoder;
import streams.ReadBuffer;

/**
 * Library-internal piece (RPC): the deframer. Received buffers hold length-prefixed messages (one flag byte,
 * four length bytes, then the message); each requested message goes to the listener, and messages longer
 * than limit fail the stream.
 */
public final class MessageReader {

    public ReaderListener listener;
    public volatile boolean stopRequested;
    public int limit = Integer.MAX_VALUE;
    public PayloadDecoder decoder;
    private final ArrayDeque<ReadBuffer> buffers = new ArrayDeque<>();
    private int requested;
    private boolean closeWhenComplete;
    private boolean closed;

    public void setDecoder(PayloadDecoder decoder) {
        this.decoder = decoder;
    }

    public void request(int numMessages) {
        requested += numMessages;
        deliver();
    }

    public void deframe(ReadBuffer buffer) {
        if (!closed && !closeWhenComplete) {
            buffers.add(buffer);
        }
        deliver();
    }

    public void closeWhenComplete() {
        closeWhenComplete = true;
        deliver();
    }

    public void close() {
        if (!closed) {
            closed = true;
            buffers.clear();
            listener.setReady(false);
        }
    }

    /**
     * Hands out as many whole messages as are requested and received.
     */
    public void deliver() {
        try {
            while (!closed && !stopRequested && requested > 0 && !buffers.isEmpty()) {
                ReadBuffer buffer = buffers.peek();
                if (buffer.readableBytes() < 5) {
                    buffers.poll();
                    continue;
                }
                boolean compressed = buffer.data[buffer.position] != 0;
                int length = ((buffer.data[buffer.position + 1] & 0xFF) << 24) | ((buffer.data[buffer.position + 2] & 0xFF) << 16)
                        | ((buffer.data[buffer.position + 3] & 0xFF) << 8) | (buffer.data[buffer.position + 4] & 0xFF);
                if (length < 0 || length > limit) {
                    throw new IllegalStateException("Message of " + length + " bytes exceeds the limit of " + limit);
                }
                if (buffer.readableBytes() < 5 + length) {
                    throw new IllegalStateException("Incomplete message");
                }
                buffer.position += 5;
                InputStream message = buffer.read(length);
                InputStream delivered = compressed && decoder != null ? decoder.decompress(message) : message;
                requested--;
                InputStream[] one = {delivered};
                listener.onStreamRead(() -> {
                    InputStream next = one[0];
                    one[0] = null;
                    return next;
                });
            }
            if (closeWhenComplete && !closed && buffers.isEmpty()) {
                closed = true;
                listener.setReady(false);
            }
        } catch (Exception e) {
            closed = true;
            listener.onFailure(e);
        }
    }
}
