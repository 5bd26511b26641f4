/*
 * Keeps the bytes in one array, which each write replaces with a longer copy and each read with a
 * shorter one. size is reset to the new length after every change. Strings are stored as UTF-8, so
 * size counts bytes, not characters.
 */
package buffer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Library-internal piece: a byte buffer written at the end and read from the front; size is its byte count.
 */
public final class DataBuffer {
    private byte[] bytes = new byte[0];
    public long size;

    private void append(byte[] more) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bytes, 0, bytes.length);
        out.write(more, 0, more.length);
        bytes = out.toByteArray();
        size = bytes.length;
    }

    public void writeByte(int b) {
        append(new byte[]{(byte) b});
    }

    public void writeRange(int start, int end, String text) {
        append(text.substring(start, end).getBytes(StandardCharsets.UTF_8));
    }

    public void writeUtf8(String text) {
        append(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte readByte() {
        // On an empty buffer this index throws.
        byte b = bytes[0];
        bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
        size = bytes.length;
        return b;
    }

    public ByteChunk readChunk(long count) {
        ByteChunk chunk = new ByteChunk(Arrays.copyOfRange(bytes, 0, (int) count));
        // A count above size makes this copy throw, which leaves the buffer as it was.
        bytes = Arrays.copyOfRange(bytes, (int) count, bytes.length);
        size = bytes.length;
        return chunk;
    }
}
