package core;

import event.EventContext;
import event.EventTarget;

/**
 * Library-internal piece: handles one dispatched event.
 */
public interface EventHandler {
    void handle(EventTarget target, EventData data, EventContext context);
}
