/*
 * Holds a promo hint's title, body and footer strings.
 */
package app.ui;

public final class PromoHint {

    public String footer;
    public String body;
    public String title;
}
