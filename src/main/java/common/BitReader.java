package common;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): reads bits most significant first from a byte array.
 */
public class BitReader {

    private final byte[] bytes;
    private int position;

    public BitReader(byte[] bytes) {
        this.bytes = bytes;
    }

    public int available() {
        return 8 * bytes.length - position;
    }

    public int readBits(int count) {
        if (count < 1 || count > 32 || count > available()) {
            throw new IllegalArgumentException(String.valueOf(count));
        }
        int result = 0;
        for (int i = 0; i < count; i++, position++) {
            result = (result << 1) | ((bytes[position / 8] >> (7 - position % 8)) & 1);
        }
        return result;
    }
}
