package app.adapter;

import java.io.Serializable;

/**
 * One recharge transaction of a report, filled by its constructors. The screens that show it read the
 * same values under different names: the details screen (operatorName, amount, transactionID, date,
 * operatorIcon, remark, pr1..pr4), the report rows (name, cutAmount, paymentID, dateTime, user, image)
 * and the receipt (serviceName, reference, transactionId, ...).
 */
public class TransactionDetails implements Serializable {

    public String operatorName, number, status, amount, transactionID, date, operatorReference, service, remark, operatorIcon, customerName;
    public String pr1, pr2, pr3, pr4;

    // The same values under the report rows' and the receipt's names.
    public String name, cutAmount, paymentID, dateTime, user, image;
    public String serviceName, reference, transactionId, commission = "", balance = "";

    public TransactionDetails(String operatorName, String number, String status, String amount, String txnId, String date,
                              String operatorReference, String service, String apiMessage, String icon,
                              String opt1, String opt2, String opt3, String opt4) {
        this(operatorName, number, status, amount, txnId, date, operatorReference, service, apiMessage, icon, "", opt1, opt2, opt3, opt4);
    }

    public TransactionDetails(String operatorName, String number, String status, String amount, String txnId, String date,
                              String operatorReference, String service, String apiMessage, String icon, String customerName,
                              String opt1, String opt2, String opt3, String opt4) {
        this.operatorName = operatorName;
        this.number = number;
        this.status = status;
        this.amount = amount;
        this.transactionID = txnId;
        this.date = date;
        this.operatorReference = operatorReference;
        this.service = service;
        this.remark = apiMessage;
        this.operatorIcon = icon;
        this.customerName = customerName;
        this.pr1 = opt1;
        this.pr2 = opt2;
        this.pr3 = opt3;
        this.pr4 = opt4;
        this.name = operatorName;
        this.cutAmount = amount;
        this.paymentID = txnId;
        this.dateTime = date;
        this.user = number;
        this.image = icon;
        this.serviceName = service;
        this.reference = operatorReference;
        this.transactionId = txnId;
    }
}
