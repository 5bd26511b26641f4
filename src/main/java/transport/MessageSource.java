package transport;

import java.io.InputStream;

/**
 * Library-internal piece (RPC): hands out received messages one by one; null when none is left.
 */
public interface MessageSource {
    InputStream next();
}
