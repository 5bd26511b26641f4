/*
 * Wraps an action so it runs only if the orchestrator's current state, read at run time rather
 * than when scheduled, is at least requiredState; otherwise run returns without doing anything.
 * Every kind performs this same check.
 */
package app.task;

public final class StateGatedRunnable implements Runnable {
    public final int kind;
    public final StateOrchestrator owner;
    public final StateLevel requiredState;
    public final Runnable action;

    public StateGatedRunnable(StateOrchestrator owner, StateLevel stateLevel, Runnable runnable, int i) {
        this.kind = i;
        this.owner = owner;
        this.requiredState = stateLevel;
        this.action = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                if (this.owner.currentState.isAtLeast(this.requiredState)) {
                    this.action.run();
                }
                return;
            default:
                if (this.owner.currentState.isAtLeast(this.requiredState)) {
                    this.action.run();
                }
                return;
        }
    }


}
