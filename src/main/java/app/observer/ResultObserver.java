package app.observer;

import app.disposable.CancelHandle;

/**
 * Library-internal piece: observer of one result, an error or completion.
 */
public interface ResultObserver {
    void onSubscribe(CancelHandle handle);

    void onSuccess(Object value);

    void onError(Throwable throwable);

    void onComplete();
}
