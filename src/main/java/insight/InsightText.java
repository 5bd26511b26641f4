package insight;

import java.util.ArrayList;
import java.util.List;

/**
 * Library-internal piece (RPC): notes a stream adds about itself, shown in a status description.
 */
public final class InsightText {
    public final int kind;
    public final List<String> entries = new ArrayList<>();

    public InsightText(int kind) {
        this.kind = kind;
    }

    public InsightText append(Object entry) {
        entries.add(String.valueOf(entry));
        return this;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
