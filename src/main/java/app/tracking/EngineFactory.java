package app.tracking;

import androidx.work.impl.model.WorkSpec;

import app.constraints.ConstrainedWorkTracker;
import app.coroutines.Dispatcher;
import app.coroutines.TrackedJob;

/**
 * Library-internal piece (background work): starts the constraint check of one work spec on the dispatcher;
 * the listener hears whether the spec's constraints are met.
 */
public final class EngineFactory {

    /** Tells whether a spec's constraints are met now. */
    public interface ConstraintsTracker {
        boolean areConstraintsMet(WorkSpec workSpec);
    }

    private EngineFactory() {
    }

    public static TrackedJob listen(Object tracker, WorkSpec workSpec, Dispatcher dispatcher, ConstrainedWorkTracker listener) {
        return new TrackedJob(dispatcher.dispatch(() ->
                listener.onConstraintsStateChanged(workSpec, ((ConstraintsTracker) tracker).areConstraintsMet(workSpec))));
    }
}
