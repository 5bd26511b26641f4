package buffer;

/**
 * Library-internal piece: the chunks a reader may select among.
 */
public final class SelectOptions {
    public final ByteChunk[] chunks;

    private SelectOptions(ByteChunk[] chunks) {
        this.chunks = chunks;
    }

    public static SelectOptions of(ByteChunk... chunks) {
        return new SelectOptions(chunks.clone());
    }
}
