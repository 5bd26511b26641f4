package app.adapter;

/**
 * A state of the state picker: its id and name.
 */
public final class StateItem {
    public String id;
    public String name;
}
