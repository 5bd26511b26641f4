package app.adapter;

/**
 * What the options menu of a select field works on: the service screen, the field (its options in
 * {@code data}) and the input the chosen value goes into.
 */
public final class OperatorMenuArgs {
    public final Object activity;
    public final Object field;
    public final Object input;

    public OperatorMenuArgs(Object activity, Object field, Object input) {
        this.activity = activity;
        this.field = field;
        this.input = input;
    }
}
