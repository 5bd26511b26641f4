/*
 * Ten string slots; Serializable, so a record can be put in an Intent extra or a Bundle.
 */
package app.ui.settings;

import java.io.Serializable;

public final class PackageRecord implements Serializable {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
    public String seventh;
    public String eighth;
    public String ninth;
    public String tenth;
}
