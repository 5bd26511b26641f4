package androidx.emoji2.text;

/**
 * Library-internal piece: the emoji processor's callback: handleEmoji handles one emoji found in the text,
 * getResult gives the result.
 */
public interface EmojiProcessCallback {
    Object getResult();

    boolean handleEmoji(CharSequence text, int start, int end, EmojiInfo metadata);
}
