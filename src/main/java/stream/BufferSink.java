package stream;

import java.io.ByteArrayOutputStream;

/** The byte buffer that HpackEncoder writes its output into. */
public final class BufferSink extends ByteArrayOutputStream {

    public void writeByte(int b) {
        write(b);
    }

    public void write(Header header) {
        write(header.bytes, 0, header.bytes.length);
    }
}
