package trackers;

/**
 * Part of the work-constraint check that MultiTypeHolder.areConstraintsMet runs (a library piece nothing in the app creates): holds the last known value of one device state.
 */
public class StateTracker {

    public Object state;

    public Object readState() {
        return state;
    }
}
