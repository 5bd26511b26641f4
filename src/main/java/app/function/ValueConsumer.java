package app.function;

/**
 * Library-internal piece: takes a value.
 */
public interface ValueConsumer {
    void accept(Object value);
}
