package app.worker;

import androidx.work.impl.model.WorkSpec;

import app.futures.SettableFuture;
import app.work.AppWorker;
import app.work.ListenableResult;

/**
 * Library-internal piece (background work): runs one work spec's worker and keeps its result.
 */
public final class WorkSpecRunner {

    public static final String TAG = "WM-WorkerWrapper";

    public final SettableFuture<ListenableResult> resultFuture = new SettableFuture<>();
    public final WorkSpec workSpec;
    public final AppWorker worker;
    public ListenableResult result;
    public boolean finished;

    public WorkSpecRunner(WorkSpec workSpec, AppWorker worker) {
        this.workSpec = workSpec;
        this.worker = worker;
    }

    /**
     * Ends the run; work that gave no result counts as failed.
     */
    public void onWorkFinished() {
        if (result == null) {
            result = new ListenableResult(false);
        }
        finished = true;
    }
}
