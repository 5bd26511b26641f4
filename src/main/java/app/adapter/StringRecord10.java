package app.adapter;

import java.io.Serializable;

/**
 * Plain serializable holder of the ten strings of one operator's row in a package's commissions, named by
 * the reply's keys. The fields are public and may be null.
 */
public final class StringRecord10 implements Serializable {
    public String detailsId;
    public String operatorName;
    public String status;
    public String selfCommission;
    public String selfType;
    public String selfFlatPercent;
    public String commissionSurcharge;
    public String type;
    public String isFlatPercent;
    public String icon;
}
