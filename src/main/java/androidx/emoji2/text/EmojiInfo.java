package androidx.emoji2.text;

/**
 * Library-internal piece: one emoji's metadata; flags holds its flags (bit 4: no span).
 */
public final class EmojiInfo {
    public int flags;
}
