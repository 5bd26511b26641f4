/*
 * Holds one outcome that is set at most once. set, setException, cancel and the listener that
 * setFuture registers all go through complete, which stores a ResolvedFuture under the object's
 * lock, wakes blocked get calls and takes the queued listeners, then runs them outside the lock.
 * Listeners added before completion wait in the list, and those added afterwards run at once. get
 * waits on the monitor until value holds a ResolvedFuture, then turns it into a value or an
 * exception.
 */
package app.futures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.concurrent.ListenableFuture;

/**
 * Library-internal piece (futures): a future completed from outside, with a value, a failure, or the outcome
 * of another future. value is null while pending and a ResolvedFuture once done.
 */
public class SettableFuture<V> implements ListenableFuture<V> {

    public volatile Object value;
    private final List<Runnable> listeners = new ArrayList<>();

    public boolean set(V result) {
        return complete(new ResolvedFuture(result, null, false));
    }

    public boolean setException(Throwable throwable) {
        return complete(new ResolvedFuture(null, throwable, false));
    }

    /**
     * Completes with the other future's outcome when that one is done.
     */
    public boolean setFuture(ListenableFuture<? extends V> future) {
        // If this future is already done, the other one is not listened to. Otherwise true only
        // means a listener was registered, since an earlier set can still win.
        if (value instanceof ResolvedFuture) {
            return false;
        }
        // Runnable::run runs this listener on whichever thread completes the other future.
        future.addListener(() -> {
            try {
                set(future.get());
            } catch (ExecutionException e) {
                // The cause is unwrapped, so get here throws an ExecutionException around the
                // original failure rather than around another ExecutionException.
                setException(e.getCause());
            } catch (CancellationException e) {
                complete(new ResolvedFuture(null, null, true));
            } catch (Throwable t) {
                setException(t);
            }
        }, Runnable::run);
        return true;
    }

    private boolean complete(ResolvedFuture outcome) {
        List<Runnable> toRun;
        synchronized (this) {
            // Checked under the lock, so when two completions race only one wins; the loser gets
            // false and its outcome is dropped.
            if (value instanceof ResolvedFuture) {
                return false;
            }
            value = outcome;
            // Wakes every thread parked in either get.
            notifyAll();
            // Copied and cleared inside the lock, so each listener runs exactly once and runs
            // without the lock held.
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!(value instanceof ResolvedFuture)) {
                // Wrapped so that the executor given here is used when complete later runs the
                // list.
                listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        // Already done, so the listener goes to the executor at once, outside the lock.
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is ignored. The result is false if the future was already done.
        return complete(new ResolvedFuture(null, null, true));
    }

    @Override
    public boolean isCancelled() {
        Object outcome = value;
        return outcome instanceof ResolvedFuture && ((ResolvedFuture) outcome).cancelled;
    }

    @Override
    public boolean isDone() {
        return value instanceof ResolvedFuture;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (!(value instanceof ResolvedFuture)) {
                wait();
            }
        }
        return outcome();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (!(value instanceof ResolvedFuture)) {
                // The remaining time is recomputed on each turn because timedWait can return
                // early. For example, with 100 ms requested and a wakeup after 30 ms, the next
                // wait is about 70 ms.
                long left = end - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return outcome();
    }

    @SuppressWarnings("unchecked")
    private V outcome() throws ExecutionException {
        ResolvedFuture outcome = (ResolvedFuture) value;
        // Cancellation is checked before failure, and a plain value comes back only when neither
        // applies.
        if (outcome.cancelled) {
            throw new CancellationException();
        }
        if (outcome.failure != null) {
            throw new ExecutionException(outcome.failure);
        }
        return (V) outcome.value;
    }
}
