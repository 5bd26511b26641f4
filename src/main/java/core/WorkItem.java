package core;

/**
 * Part of the work-constraint check that MultiTypeHolder.areConstraintsMet runs (a library piece nothing in the app creates): a unit of work by id.
 */
public class WorkItem {

    public final String id;

    public WorkItem(String id) {
        this.id = id;
    }
}
