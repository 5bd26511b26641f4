package app.concurrent;

/**
 * Library-internal piece (futures): told of a future's value or of its failure.
 */
public interface FutureCallback<V> {

    void onSuccess(V value);

    void onFailure(Throwable throwable);
}
