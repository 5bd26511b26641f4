package reactive;

import app.disposable.CancelHandle;

/**
 * Library-internal piece: observer of a single result or an error.
 */
public interface ResultObserver {
    void onSubscribe(CancelHandle handle);

    void onSuccess(Object value);

    void onError(Throwable throwable);
}
