/*
 * Reads an entire InputStream into a byte array. It fills a queue of chunks that grow in size,
 * then joins them into one array holding exactly the bytes read. readAll owns the queue and passes
 * it with the running total to joinChunks, which expects every chunk but the last to be full.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteStreams {
    static {
        OutputStream.nullOutputStream();
    }

    /**
     * Copies the chunks in queue order into one array of totalLength, and an empty queue gives an
     * empty array. Example: chunks of 128 and 512 bytes with a total of 228 give the first chunk
     * padded to 228, then 100 bytes of the second at offset 128.
     */
    public static byte[] joinChunks(ArrayDeque chunks, int totalLength) {
        if (chunks.isEmpty()) {
            return new byte[0];
        }
        byte[] first = (byte[]) chunks.remove();
        int length = first.length;
        if (length == totalLength) {
            return first;
        }
        int remaining = totalLength - length;
        // copyOf also truncates: a 128-byte first chunk with a total of 50 yields 50 bytes,
        // remaining goes negative and the loop ends at once.
        byte[] result = Arrays.copyOf(first, totalLength);
        while (true) {
            if (remaining <= 0) {
                break;
            }
            byte[] chunk = (byte[]) chunks.remove();
            int min = Math.min(remaining, chunk.length);
            System.arraycopy(chunk, 0, result, totalLength - remaining, min);
            // Subtracting the whole chunk length rather than min drives remaining to zero or below
            // after the last, partly filled chunk.
            remaining -= chunk.length;
        }
        return result;
    }

    // Reads the whole input into growing chunks, up to the largest array size of 2147483639 bytes.
    public static byte[] readAll(InputStream input) throws IOException {
        ArrayDeque chunks = new ArrayDeque(20);
        int initialSize = 8192;
        // highestOneBit(0) is 0, so max is 128 and the first chunk is 128 bytes. Sizes then
        // quadruple to 512, 2048 and 8192, and double after that.
        int max = Math.max(128, Integer.highestOneBit(0) * 2);
        if (max < 8192) {
            initialSize = max;
        }
        int nextSize = initialSize;
        int total = 0;
        while (true) {

            int chunkSize = nextSize;
            int remaining = 2147483639 - total;
            int filled = 0;
            // Once the size cap is reached, a single probe read decides: end of stream means the
            // data fit exactly, and any further byte is an error.
            if (remaining == 0) {
                if (input.read() == -1) {
                    break;
                }
                throw new OutOfMemoryError("input is too large to fit in a byte array");
            }
            int min = Math.min(chunkSize, remaining);
            byte[] chunk = new byte[min];
            chunks.add(chunk);
            int read = 0;
            // Fills the current chunk until it is full or the stream ends; a full chunk leaves
            // read non-negative, so the outer loop continues.
            while (filled < min && (read = input.read(chunk, filled, min - filled)) != -1) {
                total += read;
                filled += read;
            }
            if (read == -1) {
                return joinChunks(chunks, total);
            }
            long grown;
            if (chunkSize < 4096) {
                grown = (long) chunkSize * 4;
            } else {
                grown = (long) chunkSize * 2;
            }
            // Clamps the grown size to the int range; the later min with the remaining cap keeps
            // every chunk within the limit.
            if (grown > 2147483647L) {
                nextSize = Integer.MAX_VALUE;
            } else {
                if (grown < -2147483648L) {
                    nextSize = Integer.MIN_VALUE;
                } else {
                    nextSize = (int) grown;
                }
            }

        }
        return joinChunks(chunks, total);
    }
}
