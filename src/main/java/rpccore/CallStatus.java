/*
 * Immutable pairing of a call status code with an optional description. The two constants are
 * shared instances with a null description, and withDescription returns a new status instead of
 * changing this one.
 */
package rpccore;

/**
 * Library-internal piece (RPC): a call's status: its code and a description.
 */
public final class CallStatus {

    public static final CallStatus defaultStatus = new CallStatus(StatusCode.OK, null);
    public static final CallStatus deadlineExceeded = new CallStatus(StatusCode.DEADLINE_EXCEEDED, null);

    public final StatusCode code;
    public final String description;

    public CallStatus(StatusCode code, String description) {
        this.code = code;
        this.description = description;
    }

    public CallStatus withDescription(String description) {
        return new CallStatus(code, description);
    }

    @Override
    public String toString() {
        return "Status{code=" + code + ", description=" + description + "}";
    }
}
