package app.adapter;

import java.io.Serializable;

/**
 * One of the customer's own bank accounts (CustomerBanks rows, the "Bank" extra of AddBank).
 */
public class BankAccount implements Serializable {
    public String id;
    public String accountHolderName;
    public String accountHolder;
    public String bankId;
    public String bankName;
    /** "1" saving, "2" current: accountType (AddBank's) and status (the list row's). */
    public String accountType;
    public String status;
    public String accountNumber;
    public String ifsc;
    public String branch;
    public String mobileNumber;
}
