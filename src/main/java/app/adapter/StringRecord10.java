package app.adapter;

import java.io.Serializable;

/**
 * Plain serializable holder of ten strings. The fields are public and may be null.
 */
public final class StringRecord10 implements Serializable {
    public String valueA;
    public String valueB;
    public String valueC;
    public String valueD;
    public String valueE;
    public String valueF;
    public String valueQ;
    public String valueR;
    public String valueS;
    public String valueT;
}
