package transport;

import streams.TransportExecutor;

/**
 * Library-internal piece (RPC): the transport side of a deframer: it hears the reader's events and runs tasks
 * on the transport's thread.
 */
public interface TransportListener extends ReaderListener, TransportExecutor {
}
