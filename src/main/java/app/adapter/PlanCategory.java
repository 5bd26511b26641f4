package app.adapter;

import java.util.List;

/**
 * One tab of the mobile plans screen: its title and its plans.
 */
public final class PlanCategory {
    public String categoryTitle;
    public List<ValidityItem> plans;
}
