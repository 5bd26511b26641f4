package controllers;

import trackers.StateTracker;

/**
 * Part of the work-constraint check that MultiTypeHolder.areConstraintsMet runs (a library piece nothing in the app creates): blocked while the network tracker reads "roaming".
 */
public class NetworkRoamingConstraint extends ConstraintCheck {

    public NetworkRoamingConstraint(StateTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean isConstrained(Object state) {
        return "roaming".equals(state);
    }
}
