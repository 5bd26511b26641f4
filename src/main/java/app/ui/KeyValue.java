/*
 * Mutable pair of a string key and its string value.
 */
package app.ui;

public final class KeyValue {

    public String value;
    public String key;

}
