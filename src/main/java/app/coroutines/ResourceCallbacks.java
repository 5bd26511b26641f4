package app.coroutines;

import app.handler.ResourceWrapper;

/**
 * Library-internal piece: holds a resource and hands it on, to an observer or into a wrapper.
 */
public final class ResourceCallbacks {
    public Object resource;

    public void resumeOn(ResourceObserver observer) {
        observer.onResource(resource);
    }

    public void resumeOn(ResourceWrapper wrapper) {
        wrapper.resource = resource;
    }
}
