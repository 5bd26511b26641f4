/*
 * Passes every call straight to another ListenableFuture, so results, listeners, cancellation and
 * waits all come from the delegate. The class is not final, so a subclass can override single
 * methods while the others keep forwarding.
 */
package app.futureimpl;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.concurrent.ListenableFuture;

/**
 * Library-internal piece (futures): a ListenableFuture that forwards everything to another one.
 */
public class FutureWrapper<V> implements ListenableFuture<V> {

    /**
     * Set once in the constructor and read by every method; a null delegate makes each call throw
     * NullPointerException.
     */
    public final ListenableFuture<V> delegate;

    public FutureWrapper(ListenableFuture<V> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is handed on unchanged, so the delegate alone decides when TimeoutException
        // is thrown.
        return delegate.get(timeout, unit);
    }
}
