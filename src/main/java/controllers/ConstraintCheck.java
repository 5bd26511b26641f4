package controllers;

import core.WorkItem;
import trackers.StateTracker;

/**
 * Part of the work-constraint check that MultiTypeHolder.areConstraintsMet runs (a library piece nothing in the app creates): one constraint: whether it applies to a work item, and whether a tracked state blocks it.
 */
public abstract class ConstraintCheck {

    public final StateTracker tracker;

    protected ConstraintCheck(StateTracker tracker) {
        this.tracker = tracker;
    }

    public boolean hasConstraint(WorkItem work) {
        return tracker != null;
    }

    public abstract boolean isConstrained(Object state);
}
