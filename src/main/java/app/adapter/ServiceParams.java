package app.adapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The details of an operator for the service form: which helpers it offers (plans, R-offer, promo,
 * bill fetch), its form fields, its extra services and its remarks.
 */
public final class ServiceParams implements Serializable {
    public String serviceId;
    public String hasPlan;
    public String hasROffer;
    public String hasPromo;
    public String hasBill;
    public ArrayList<ServiceField> parameters;
    public String services;
    public String amountEditable;
    public String planSheet;
    public String operatorRemark;
    public String amountRemark;
    public String numberRemark;
}
