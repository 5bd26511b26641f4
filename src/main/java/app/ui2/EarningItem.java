/*
 * Holds one earning row as ten strings fixed at construction, so a row can be passed around but
 * never changed. Being Serializable, it can be put into an Intent or saved state.
 */
package app.ui2;

import java.io.Serializable;

/**
 * One earning row (MyEarning, MemberProfitReport): the recharge and the commission credited for
 * it.
 */
public final class EarningItem implements Serializable {
    public final String number;
    public final String rechargeAmount;
    public final String operatorId;
    public final String txnId;
    public final String creditAmount;
    public final String operatorName;
    public final String service;
    public final String date;
    public final String name;
    public final String icon;

    /**
     * Arguments must come in field order, because every one is stored as given, null included. The
     * row click handler copies each of them into its own extra.
     */
    public EarningItem(String number, String rechargeAmount, String operatorId, String txnId, String creditAmount, String operatorName, String service, String date, String name, String icon) {
        this.number = number;
        this.rechargeAmount = rechargeAmount;
        this.operatorId = operatorId;
        this.txnId = txnId;
        this.creditAmount = creditAmount;
        this.operatorName = operatorName;
        this.service = service;
        this.date = date;
        this.name = name;
        this.icon = icon;
    }
}
