package rpccore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Library-internal piece (RPC): undoes the compression of a message.
 */
public interface PayloadDecoder {
    InputStream decompress(InputStream compressed) throws IOException;
}
