package app.adapter;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One row of the wallet statement, sent as the Wallet extra to its details screen.
 */
public class WalletTransaction implements Serializable {

    public String date;
    public BigDecimal creditAmount, debitAmount, balance;
    public String remark, transactionType, number;
}
