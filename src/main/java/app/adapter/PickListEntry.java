package app.adapter;

import java.util.ArrayList;

/**
 * An (id, name) entry of a pick list (banks, accounts); shows its name in an ArrayAdapter.
 */
public class PickListEntry {
    public String id;
    public String name;

    public PickListEntry(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Whether the list holds an entry with this id and this name, i.e. the typed name was picked from it. */
    public static boolean validateBankSelection(String id, String name, ArrayList list) {
        for (Object item : list) {
            PickListEntry entry = (PickListEntry) item;
            if (entry.id.equals(id) && entry.name.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
