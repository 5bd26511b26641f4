package core;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Library-internal piece: the open calls and the executor that serves them while any is open.
 */
public final class CallRegistry {
    public final Set<PendingCall> pending = new HashSet<>();
    public ExecutorService executor;
}
