package app.handles;

import java.util.concurrent.atomic.AtomicReference;

import app.disposable.CancelHandle;
import app.relay.ObserverRelay;

/**
 * Library-internal piece: a relay takes one upstream handle; a later one is cancelled.
 */
public final class HandleSlots {
    private HandleSlots() {
    }

    public static boolean attach(ObserverRelay relay, CancelHandle handle) {
        return setOnce(relay, handle);
    }

    public static boolean setOnce(AtomicReference<CancelHandle> slot, CancelHandle handle) {
        if (slot.compareAndSet(null, handle)) {
            return true;
        }
        handle.dispose();
        return false;
    }
}
