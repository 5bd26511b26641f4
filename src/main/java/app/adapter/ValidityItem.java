package app.adapter;

/**
 * A plan row of the plans tabs: its description, price and validity.
 */
public final class ValidityItem implements java.io.Serializable {
    public String description;
    public String price;
    public String validity;
}
