package app.adapter;

import java.io.Serializable;

/**
 * Plain serializable holder of five strings. The fields are public and may be null.
 */
public final class StringRecord5 implements Serializable {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
}
