/*
 * Serializable record of one QR collection entry, sent as an Intent extra to the details screen.
 */
package app.adapter;

import java.io.Serializable;

public final class QRCollection implements Serializable {

    public String amount;
    public String reference;
    public String timestamp;
    public String mode;
    public String remark;
    public String status;
    public String note;

}
