package app.adapter;

import java.io.Serializable;

/**
 * A UPI app the wallet can be topped up with, and the account it pays (the "UPIApp" extra of AddMoney).
 */
public class UpiApp implements Serializable {
    public String name;
    /** The logo's path under the image base URL. */
    public String image;
    public String packageName;
    public String payeeVpa;
    public String bankAccountId;
    public String payeeName;

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPayeeVpa() {
        return payeeVpa;
    }

    public String getBankAccountId() {
        return bankAccountId;
    }

    public String getPayeeName() {
        return payeeName;
    }
}
