package controllers;

import trackers.StateTracker;

/**
 * Part of the work-constraint check that MultiTypeHolder.areConstraintsMet runs (a library piece nothing in the app creates): blocked while the network tracker reads "metered".
 */
public class NetworkMeteredConstraint extends ConstraintCheck {

    public NetworkMeteredConstraint(StateTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean isConstrained(Object state) {
        return "metered".equals(state);
    }
}
