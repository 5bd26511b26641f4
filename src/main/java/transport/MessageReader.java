/*
 * Splits buffered bytes into length-prefixed messages and hands each one to the listener as a
 * one-shot MessageSource, but only while messages are requested. deframe queues buffers and
 * request adds to the demand; both then call deliver, which runs until the demand, the data or the
 * stream runs out. closeWhenComplete lets queued data drain before closing, close drops it at
 * once, and any error closes the reader and goes to onFailure.
 */
package transport;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        // Buffers that arrive after close or closeWhenComplete are discarded.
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
                if (buffer.readableBytes() == 0) {
                    buffers.poll();
                    continue;
                }
                long available = 0;
                for (ReadBuffer b : buffers) {
                    available += b.readableBytes();
                }
                // The five header bytes must all be present, though they may span several buffers.
                if (available < 5) {
                    break;
                }
                boolean compressed = byteAt(0) != 0;
                // The length is big-endian, so flag 00 followed by length bytes 00 00 01 00 gives
                // 256; a first length byte of 0x80 or more makes it negative, which is rejected.
                int length = ((byteAt(1) & 0xFF) << 24) | ((byteAt(2) & 0xFF) << 16)
                        | ((byteAt(3) & 0xFF) << 8) | (byteAt(4) & 0xFF);
                if (length < 0 || length > limit) {
                    throw new IllegalStateException("Message of " + length + " bytes exceeds the limit of " + limit);
                }
                // The header is consumed only once the whole body has arrived, so a partial
                // message waits for more buffers.
                if (available - 5 < length) {
                    break;
                }
                take(5);
                InputStream message = take(length);
                // A nonzero flag byte marks the message as compressed; with no decoder set, it is
                // passed on as it is.
                InputStream delivered = compressed && decoder != null ? decoder.decompress(message) : message;
                requested--;
                InputStream[] one = {delivered};
                // The source yields this message once and then null, so a drain loop gets exactly
                // one message.
                listener.onStreamRead(() -> {
                    InputStream next = one[0];
                    one[0] = null;
                    return next;
                });
            }
            // A pending closeWhenComplete finishes once every queued buffer has been consumed.
            if (closeWhenComplete && !closed && buffers.isEmpty()) {
                closed = true;
                listener.setReady(false);
            }
        } catch (Exception e) {
            // Limit violations, decompression IOExceptions and exceptions thrown by the listener
            // all end here, and the reader stays closed.
            closed = true;
            listener.onFailure(e);
        }
    }

    private byte byteAt(int offset) {
        for (ReadBuffer b : buffers) {
            if (offset < b.readableBytes()) {
                return b.data[b.position + offset];
            }
            offset -= b.readableBytes();
        }
        throw new IllegalStateException("Incomplete message");
    }

    /**
     * Takes length bytes across buffers, polling each one it empties; a message inside one buffer
     * stays a single stream, otherwise the parts are chained.
     */
    private InputStream take(int length) {
        List<InputStream> parts = new ArrayList<>();
        while (length > 0) {
            ReadBuffer b = buffers.peek();
            int n = Math.min(length, b.readableBytes());
            if (n > 0) {
                parts.add(b.read(n));
                length -= n;
            }
            if (b.readableBytes() == 0) {
                buffers.poll();
            }
        }
        return parts.size() == 1 ? parts.get(0) : new SequenceInputStream(Collections.enumeration(parts));
    }
}
