package androidx.emoji2.text;

/**
 * Library-internal piece: the emoji processor's callback: d handles one emoji found in the text, b gives
 * the result.
 */
public interface m_2 {
    Object b();

    boolean d(CharSequence text, int start, int end, u_2 metadata);
}
