package app.adapter;

/**
 * A plan row of PlansActivity: its description and price.
 */
public final class PlanItem {
    public String description;
    public String price;
}
