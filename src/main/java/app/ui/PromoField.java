/*
 * Holds one promo field's value, display label and hint text.
 */
package app.ui;

public final class PromoField {

    public String value;
    public String label;
    public String hint;
}
