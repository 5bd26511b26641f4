package app.work;

import java.util.UUID;

import app.concurrent.ListenableFuture;

/**
 * Library-internal piece (background work): a piece of work, with its parameters, that starts itself and
 * reports its result through a future.
 */
public abstract class AppWorker {

    /** The parameters a worker was made with: the id of its work. */
    public static final class WorkParams {
        public final UUID id;

        public WorkParams(UUID id) {
            this.id = id;
        }
    }

    public final WorkParams workParams;

    protected AppWorker(WorkParams workParams) {
        this.workParams = workParams;
    }

    public abstract ListenableFuture<ListenableResult> startWork();
}
