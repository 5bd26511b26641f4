package core;

/**
 * Library-internal piece: a source that dispatches one event to its sink and remembers it did.
 */
public final class EventSource {
    public boolean dispatched;
    public final SinkHolder.Sink sink;

    public EventSource(SinkHolder.Sink sink) {
        this.sink = sink;
    }
}
