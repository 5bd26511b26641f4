package transport;

/**
 * Library-internal piece (RPC): how far a call got before it closed.
 */
public enum CallProgress {
    PROCESSED,
    REFUSED,
    DROPPED
}
