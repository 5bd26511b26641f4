package trackers;

/**
 * Part of the work-constraint check that MultiTypeHolder.areConstraintsMet runs (a library piece nothing in the app creates): the battery-not-low state.
 */
public class BatteryTracker extends StateTracker {
}
