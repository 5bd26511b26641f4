package transport;

import java.util.concurrent.Executor;

import insight.InsightText;
import rpccore.CallType;

/**
 * Library-internal piece (RPC): a client call as its stream listener sees it: its trace tag, the executor of
 * its callbacks, its method's type, its options (deadline) and its stream.
 */
public final class OutgoingCall {

    /** The called method. */
    public static final class Method {
        public final CallType type;

        public Method(CallType type) {
            this.type = type;
        }
    }

    /** The point in time a call must be done by. */
    public static final class Deadline {
        public final long deadlineNanos;

        public Deadline(long deadlineNanos) {
            this.deadlineNanos = deadlineNanos;
        }

        public boolean isExpired() {
            return System.nanoTime() - deadlineNanos >= 0;
        }
    }

    /** The call's options. */
    public static final class Options {
        public Deadline deadline;
    }

    /** The call's stream, which adds its notes to an insight. */
    public static final class Stream {
        public final InsightText notes = new InsightText(0);

        public void appendInsight(InsightText insight) {
            for (String entry : notes.entries) {
                insight.append(entry);
            }
        }
    }

    public final Object tag;
    public final Executor executor;
    public final Method method;
    public final Options options = new Options();
    public final Stream stream = new Stream();

    public OutgoingCall(Object tag, Executor executor, Method method) {
        this.tag = tag;
        this.executor = executor;
        this.method = method;
    }
}
