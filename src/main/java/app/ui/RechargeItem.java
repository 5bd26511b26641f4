package app.ui;

/**
 * One DTH wrong-recharge request of DTHWrongRechargeList, as the list reply gives it.
 */
public final class RechargeItem {
    public String icon;
    public String correctNumber;
    public String status;
    public String refNo;
    public String description;
    public String adminRemark;
    public String createdAt;
    public String incorrectNumber;
}
