package core;

/**
 * Library-internal piece: the data of a dispatched event.
 */
public interface EventData {
}
