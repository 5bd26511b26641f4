package stream;

/** The encoded bytes of one header, as HpackEncoder writes them after their length. */
public final class Header {

    final byte[] bytes;

    public Header(byte[] bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }
}
