package app.handler;

/**
 * Library-internal piece: a place a resource is put once it is there.
 */
public final class ResourceWrapper {
    public Object resource;
}
