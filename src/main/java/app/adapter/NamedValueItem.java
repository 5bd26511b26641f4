package app.adapter;

/**
 * A DTH box package of the package picker: name, amount, package key and description.
 */
public final class NamedValueItem {
    public String name;
    public String amount;
    public String key;
    public String description;
}
