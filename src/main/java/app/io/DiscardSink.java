package app.io;

import java.io.OutputStream;

/**
 * An output stream that throws away every byte written to it.
 */
public final class DiscardSink extends OutputStream {
    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
    }
}
