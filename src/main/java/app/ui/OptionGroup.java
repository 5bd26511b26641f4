/*
 * Holds one group's title, subtitle and an untyped list of its options.
 */
package app.ui;

import java.util.ArrayList;

public final class OptionGroup {

    public String title;
    public String subtitle;
    public ArrayList options;
}
