package core;

/**
 * Part of the work-constraint check that MultiTypeHolder.areConstraintsMet runs (a library piece nothing in the app creates): the device-state trackers the checks read.
 */
public class ConstraintTrackers {

    public Object batteryChargingTracker;
    public Object batteryNotLowTracker;
    public Object storageNotLowTracker;
    public Object networkStateTracker;
}
