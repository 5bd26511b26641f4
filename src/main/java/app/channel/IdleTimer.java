package app.channel;

import java.util.concurrent.Future;

/**
 * Library-internal piece: a channel's idle timer (whether it is on, and its scheduled run).
 */
public class IdleTimer {
    public boolean enabled = true;
    public Future pendingFuture;
}
