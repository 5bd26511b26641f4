package app.ui.settings;

import java.io.Serializable;

/**
 * One of the retailer's bank accounts, as BankDetails lists them (the keys of its BANK_DETAILS
 * reply: name, account_number, ac_holder_name, ac_type "1" savings / "2" current, branch, ifsc,
 * icon).
 */
public final class BankDetailItem implements Serializable {
    public String bankName;
    public String accountNumber;
    public String accountHolderName;
    public String accountType;
    public String bankBranch;
    public String ifscCode;
    public String bankIcon;
}
