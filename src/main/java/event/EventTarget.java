package event;

/**
 * Library-internal piece: whom a dispatched event is for.
 */
public interface EventTarget {
}
