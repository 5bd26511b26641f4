package emoji;

/**
 * Library-internal piece: marks who makes the emoji spans.
 */
public final class SpanFactory {
}
