package app.connectivity;

/**
 * Library-internal piece: a channel's connectivity state.
 */
public enum ConnectivityState {
    TRANSIENT_FAILURE
}
