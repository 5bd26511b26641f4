package app.relay;

import java.util.concurrent.atomic.AtomicReference;

import app.disposable.CancelHandle;

/**
 * Library-internal piece: passes results on to its downstream observer and keeps the upstream's handle.
 */
public final class ObserverRelay extends AtomicReference<CancelHandle> {
    public final Object downstream;

    public ObserverRelay(Object downstream) {
        this.downstream = downstream;
    }
}
