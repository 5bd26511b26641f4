package app.work;

/**
 * Library-internal piece (background work): what a piece of work returned: success or failure.
 */
public final class ListenableResult {
    public final boolean success;

    public ListenableResult(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return success ? "Success" : "Failure";
    }
}
