package streams;

/**
 * Library-internal piece (RPC): runs a task on the transport's thread.
 */
public interface TransportExecutor {
    void dispatch(Runnable task);
}
