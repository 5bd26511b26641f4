package tracing;

/**
 * Library-internal piece (RPC): trace marks of a call's tasks; it counts, per thread, the marks set (a
 * task begins, is attached to its call's trace, and is linked to the task it starts).
 */
public final class TraceMarks {

    private static final ThreadLocal<int[]> MARKS = ThreadLocal.withInitial(() -> new int[3]);

    private TraceMarks() {
    }

    public static void begin() {
        MARKS.get()[0]++;
    }

    public static void attach() {
        MARKS.get()[1]++;
    }

    public static void link() {
        MARKS.get()[2]++;
    }
}
