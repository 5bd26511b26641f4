package androidx.emoji2.text;

/**
 * Library-internal piece: one emoji's metadata; c holds its flags (bit 4: no span).
 */
public final class u_2 {
    public int c;
}
