package rpccore;

/**
 * Library-internal piece (RPC): the code of a call's status.
 */
public enum TransactionItem {
    OK,
    CANCELLED,
    DEADLINE_EXCEEDED
}
