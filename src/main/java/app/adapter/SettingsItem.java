package app.adapter;

import java.io.Serializable;

/**
 * One row of the settings tab: its title, which also picks what the row opens.
 */
public final class SettingsItem implements Serializable {
    public final String title;

    public SettingsItem(String title) {
        this.title = title;
    }
}
