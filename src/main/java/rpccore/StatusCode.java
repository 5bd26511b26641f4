package rpccore;

/**
 * Library-internal piece (RPC): the code of a call's status.
 */
public enum StatusCode {
    OK,
    CANCELLED,
    DEADLINE_EXCEEDED
}
