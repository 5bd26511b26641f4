package app.adapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A help topic: its title and its answers (the first answer is the description, the rest are points).
 */
public class HelpItem implements Serializable {
    public String title;
    public ArrayList<String> answers;

    public HelpItem(String title, ArrayList<String> answers) {
        this.title = title;
        this.answers = answers;
    }
}
