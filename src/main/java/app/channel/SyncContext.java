package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.connectivity.ConnectivityState;

/**
 * Library-internal piece: the state of a gRPC channel that its synchronization context guards, as far as the
 * channel's panic handler (ExceptionRouter) reads and changes it.
 */
public class SyncContext {

    public static final Logger logger = Logger.getLogger(SyncContext.class.getName());

    public final String logId;
    public boolean panicMode;
    public final IdleTimer idleTimer = new IdleTimer();
    public TransientFailurePicker picker;
    public final DelayedTransport delayedTransport = new DelayedTransport();
    public final SubchannelTracker subchannelTracker = new SubchannelTracker();
    public final ChannelLogger channelLogger = new ChannelLogger();
    public final StateManager stateManager = new StateManager();
    public boolean nameResolverStarted = true;

    public SyncContext(String logId) {
        this.logId = logId;
    }

    /**
     * Stops the name resolver; with restart it may be started again later.
     */
    public void shutdownNameResolver(boolean restart) {
        nameResolverStarted = false;
        channelLogger.log(1, restart ? "Name resolver shut down for restart" : "Name resolver shut down");
    }

    /**
     * Holds the calls that wait for a picker; reprocess hands each of them to the new picker.
     */
    public static class DelayedTransport {
        public final List<Runnable> pendingCalls = new ArrayList<>();
        public TransientFailurePicker lastPicker;

        public synchronized void reprocess(TransientFailurePicker picker) {
            lastPicker = picker;
            List<Runnable> calls = new ArrayList<>(pendingCalls);
            pendingCalls.clear();
            for (Runnable call : calls) {
                picker.fail(call);
            }
        }
    }

    /**
     * Tracks the subchannel in use; update(null) drops it.
     */
    public static class SubchannelTracker {
        public Object subchannel;

        public void update(Object subchannel) {
            this.subchannel = subchannel;
        }
    }

    /**
     * The channel's own log: level 4 and above are errors.
     */
    public static class ChannelLogger {
        public void log(int level, String message) {
            logger.log(level >= 4 ? Level.SEVERE : Level.FINE, message);
        }
    }

    /**
     * Holds the channel's connectivity state.
     */
    public static class StateManager {
        public ConnectivityState state;

        public void gotoState(ConnectivityState state) {
            this.state = state;
        }
    }
}
