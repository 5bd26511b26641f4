package app.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Library-internal piece: HTTP header names and values, alternating.
 */
public final class HeaderListBuilder {
    public final List<String> namesAndValues = new ArrayList<>();
}
