package app.pool;

/**
 * Stand-in for the pool state of one pooled digest holder; nothing reads it yet.
 */
public final class DigestBuffer {
}
