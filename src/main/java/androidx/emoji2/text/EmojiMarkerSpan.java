package androidx.emoji2.text;

/**
 * Library-internal piece: the span that marks one emoji in a text.
 */
public final class EmojiMarkerSpan {
    public final EmojiInfo metadata;

    public EmojiMarkerSpan(EmojiInfo metadata) {
        this.metadata = metadata;
    }
}
