package app.adapter;

import java.io.Serializable;

/**
 * A DTH box package of the package picker: name, amount, package key and description.
 */
public final class NamedValueItem implements Serializable {
    public String name;
    public String amount;
    public String key;
    public String description;
}
