package app.adapter;

import java.io.Serializable;

/**
 * One field of a service form, as the operator details reply describes it: its label, the name it is
 * sent under, its kind ("select", "date", "hidden" or text), its rules, the picker it opens and, once the
 * form is read, the value typed. {@code data} holds the options of a select field, or the date format.
 */
public final class ServiceField implements Serializable {
    public String paramName;
    public String backendName;
    public String fieldType;
    public String required;
    public String maxLength;
    public String isNumber;
    public String extraParameter;
    public String value;
    public String operatorCheck;
    public String billFetch;
    public String billPay;
    public String capital;
    public String data;
}
