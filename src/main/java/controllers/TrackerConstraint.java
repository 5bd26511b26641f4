package controllers;

import trackers.BatteryTracker;
import trackers.StateTracker;

/**
 * Part of the work-constraint check that MultiTypeHolder.areConstraintsMet runs (a library piece nothing in the app creates): a constraint met while its tracker reads true (charging, battery not low, storage not low, network).
 */
public class TrackerConstraint extends ConstraintCheck {

    public final int type;

    public TrackerConstraint(StateTracker tracker, int type) {
        super(tracker);
        this.type = type;
    }

    public TrackerConstraint(BatteryTracker tracker) {
        this(tracker, 1);
    }

    @Override
    public boolean isConstrained(Object state) {
        return !Boolean.TRUE.equals(state);
    }
}
