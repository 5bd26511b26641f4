package pair;

/**
 * Library-internal piece: two values.
 */
public class SimplePair {
    public final Object first;
    public final Object second;

    public SimplePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
