package rpccore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Library-internal piece (RPC): the headers or trailers of a call.
 */
public final class Headers {
    public final Map<String, String> entries = new LinkedHashMap<>();
}
