package common;

import java.io.Serializable;

/**
 * Written for the app (Application restored it as UserInfo): the logged-in customer, filled from the
 * home details reply and kept in AppUtils.customer.
 */
public final class CustomerDetails implements Serializable {
    public String firstName = "";
    public String lastName = "";
    public String displayId = "";
    public String mobile = "";
    public String customerType = "";
    public String email = "";
    public String businessName = "";
    public String imagePath = "";
    public String area = "";
    public String balance = "";
    public String accountId = "";
}
