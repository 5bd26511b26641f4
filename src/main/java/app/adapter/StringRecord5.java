package app.adapter;

import java.io.Serializable;

/**
 * Plain serializable holder of an OTT plan's five strings, named by the reply's keys. The fields are public and
 * may be null.
 */
public final class StringRecord5 implements Serializable {
    public String planId;
    public String planCode;
    public String duration;
    public String durationInDays;
    public String amount;
}
