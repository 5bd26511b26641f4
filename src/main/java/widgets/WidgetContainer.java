package widgets;

import java.util.ArrayList;
import java.util.List;

/**
 * Library-internal piece (layout): the root widget of a constraint layout, holding its children, its
 * dependency graph's state and its optimisation mode; relayout lays the children out again.
 */
public class WidgetContainer extends LayoutWidget {

    /** Whether the dependency graph must be rebuilt. */
    public static final class Graph {
        public boolean dirty = true;
    }

    public final List<LayoutWidget> children = new ArrayList<>();
    public final Graph graph = new Graph();
    public int mode;
    public int layoutPasses;

    /**
     * Lays the children out again within this container's size: a match-constraints child fills it.
     */
    public void relayout() {
        for (LayoutWidget child : children) {
            if (child.behaviors[0] == 3) {
                child.applyWidth(width);
            }
            if (child.behaviors[1] == 3) {
                child.applyHeight(height);
            }
        }
        graph.dirty = false;
        layoutPasses++;
    }
}
