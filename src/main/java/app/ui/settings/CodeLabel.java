/*
 * Code and label pair whose toString returns the label for list display.
 */
package app.ui.settings;

public final class CodeLabel {
    public String code;
    public String label;

    @Override
    public final String toString() {
        return this.label;
    }
}
