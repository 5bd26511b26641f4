package event;

/**
 * Library-internal piece: the context an event is dispatched in.
 */
public interface EventContext {
}
