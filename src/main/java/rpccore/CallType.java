package rpccore;

/**
 * Library-internal piece (RPC): how many messages each side of a call sends.
 */
public enum CallType {
    UNARY,
    CLIENT_STREAMING,
    SERVER_STREAMING,
    BIDI_STREAMING
}
