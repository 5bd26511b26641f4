package app.ui.settings;

import java.io.Serializable;

/**
 * One member of the retailer's downline, as listed on the fund transfer screen.
 */
public final class DownlineMember implements Serializable {
    public String customerId;
    public String firstName;
    public String lastName;
    public String balance;
    public String displayId;
    public String businessName;
    public String commissionType;
    public String commission;
    public String isPercent;
    public String mobile;
}
