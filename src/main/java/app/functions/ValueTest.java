package app.functions;

/**
 * Library-internal piece: a predicate over one value.
 */
public interface ValueTest {
    boolean test(Object value);
}
