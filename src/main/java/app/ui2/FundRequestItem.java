/*
 * Mutable string fields are set one by one without checks. The summary's row click puts nine of
 * them into a details dialog, leaving out status.
 */
package app.ui2;

import java.io.Serializable;

/**
 * One of the retailer's fund requests (FundRequestSummary rows).
 */
public final class FundRequestItem implements Serializable {
    public String utrNumber;
    public String amount;
    public String fromBank;
    public String toBank;
    public String status;
    public String requestDate;
    public String paymentMode;
    public String processDate;
    public String remark;
    public String paymentDate;
}
