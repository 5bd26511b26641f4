package buffer;

/**
 * Library-internal piece: an immutable run of bytes.
 */
public final class ByteChunk {
    public final byte[] data;

    public ByteChunk(byte[] data) {
        this.data = data;
    }
}
