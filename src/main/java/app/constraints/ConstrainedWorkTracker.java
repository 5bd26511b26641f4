package app.constraints;

import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import java.util.HashMap;
import java.util.Map;

import app.coroutines.Dispatcher;
import app.coroutines.TrackedJob;

/**
 * Library-internal piece (background work): tracks the constraints of the work specs it is given, keeping
 * each tracked spec beside its running check, and records whether each spec's constraints are met.
 */
public final class ConstrainedWorkTracker {

    /** Where work specs are read from. */
    public static final class WorkManagerRef {
        public final WorkSpecDao workSpecSource;

        public WorkManagerRef(WorkSpecDao workSpecSource) {
            this.workSpecSource = workSpecSource;
        }
    }

    /** The executor the checks run on. */
    public static final class TaskExecutorRef {
        public final Dispatcher dispatcher;

        public TaskExecutorRef(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }
    }

    public final WorkManagerRef workManager;
    public final TaskExecutorRef taskExecutor;
    public final Object constraintsTracker;
    public final Object lock = new Object();
    public final Map<WorkGenerationalId, WorkSpec> trackedSpecs = new HashMap<>();
    public final Map<WorkGenerationalId, TrackedJob> jobs = new HashMap<>();
    public final Map<String, Boolean> constraintsMet = new HashMap<>();

    public ConstrainedWorkTracker(WorkManagerRef workManager, TaskExecutorRef taskExecutor, Object constraintsTracker) {
        this.workManager = workManager;
        this.taskExecutor = taskExecutor;
        this.constraintsTracker = constraintsTracker;
    }

    public void onConstraintsStateChanged(WorkSpec workSpec, boolean met) {
        synchronized (lock) {
            constraintsMet.put(workSpec.id, met);
        }
    }
}
