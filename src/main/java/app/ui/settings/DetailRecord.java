/*
 * Six public string fields for one detail row, with no logic.
 */
package app.ui.settings;

public final class DetailRecord {
    public String amount;
    public String code;
    public String name;
    public String rate;
    public String status;
    public String type;
}
