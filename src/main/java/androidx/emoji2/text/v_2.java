package androidx.emoji2.text;

/**
 * Library-internal piece: the span that marks one emoji in a text.
 */
public final class v_2 {
    public final u_2 metadata;

    public v_2(u_2 metadata) {
        this.metadata = metadata;
    }
}
