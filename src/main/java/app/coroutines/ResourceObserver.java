package app.coroutines;

/**
 * Library-internal piece: told of a resource once it is there.
 */
public interface ResourceObserver {
    void onResource(Object resource);
}
