/*
 * Guards a state transition. call runs the work only when the orchestrator is in exactly the from
 * state; otherwise it logs the mismatch and returns a cancelled Task instead of running anything.
 */
package app.task;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

public final class StateTransitionTask implements Callable {
    public final StateOrchestrator owner;
    public final StateLevel from;
    public final String tag;
    public final StateLevel to;
    public final Callable work;
    public final boolean forceRun;

    public StateTransitionTask(StateOrchestrator owner, StateLevel from, String tag, StateLevel to, Callable work, boolean forceRun) {
        this.owner = owner;
        this.from = from;
        this.tag = tag;
        this.to = to;
        this.work = work;
        this.forceRun = forceRun;
    }

    // Runs the work only while the orchestrator is still in the expected starting state.
    @Override
    public final Object call() throws Exception {
        StateLevel stateLevel = this.from;
        StateOrchestrator current = this.owner;
        // The check needs an exact match rather than isAtLeast, so an orchestrator that is already
        // further along than from also aborts.
        if (current.currentState != stateLevel) {
            StateOrchestrator.LOG.log(2, this.tag.toUpperCase(), "- State mismatch, aborting. current:", current.currentState, "from:", stateLevel, "to:", this.to);
            return Tasks.forCanceled();
        }
        Executor executor = current.callback.engine.workerHandler.getExecutor();
        // work must return a Task, and its continuation runs on the engine's worker executor.
        return ((Task) this.work.call()).continueWithTask(executor, new com.bumptech.glide.ContinueOrCloseListener(this, 4));
    }
}
