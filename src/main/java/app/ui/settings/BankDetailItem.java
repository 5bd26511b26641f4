package app.ui.settings;

import java.io.Serializable;

/**
 * One of the company's bank accounts, as BankDetails lists them (the keys of its COMPANY_BANK_DETAILS
 * reply: name, account_number, ac_holder_name, ac_type (the account type in words), bank_type "1"
 * savings / "2" current, branch, ifsc, icon).
 */
public final class BankDetailItem implements Serializable {
    public String bankName;
    public String accountNumber;
    public String accountHolderName;
    public String accountType;
    public String bankType;
    public String bankBranch;
    public String ifscCode;
    public String bankIcon;
}
