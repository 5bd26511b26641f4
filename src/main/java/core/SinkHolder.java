package core;

import event.EventContext;
import event.EventTarget;

/**
 * Library-internal piece: holds the sink events are dispatched to.
 */
public final class SinkHolder {
    public final Sink sink;

    public SinkHolder(Sink sink) {
        this.sink = sink;
    }

    /** Where events go. */
    public interface Sink {
        void dispatch(EventTarget target, EventData data, EventContext context);
    }
}
