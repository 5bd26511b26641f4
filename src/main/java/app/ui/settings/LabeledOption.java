/*
 * Code and label pair; ListItemClickListener copies both into MemberRegistration's fields.
 */
package app.ui.settings;

public final class LabeledOption {
    public String code;
    public String label;

    @Override
    public final String toString() {
        return this.label;
    }
}
