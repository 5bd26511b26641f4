package constraints;

/**
 * Part of the work-constraint check that MultiTypeHolder.areConstraintsMet runs (a library piece nothing in the app creates): the log tag of the constraint check.
 */
public final class ConstraintsTag {

    public static final String TAG = "WorkConstraintsTracker";
}
