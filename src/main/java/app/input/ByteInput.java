package app.input;

import java.io.IOException;

/**
 * A source of bytes read in order, with InputStream's read contract: -1 at the end of input.
 */
public interface ByteInput {
    int read() throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;
}
