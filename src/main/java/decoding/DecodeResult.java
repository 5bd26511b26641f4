package decoding;

import java.util.List;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): the decoded text with its raw bytes.
 */
public class DecodeResult {

    public final byte[] rawBytes;
    public final String text;
    public final List<byte[]> byteSegments;
    public final String errorLevel;
    public final int sequence;
    public final int parity;
    public Object metadata;

    public DecodeResult(byte[] rawBytes, String text, List<byte[]> byteSegments, String errorLevel, int sequence, int parity) {
        this.rawBytes = rawBytes;
        this.text = text;
        this.byteSegments = byteSegments;
        this.errorLevel = errorLevel;
        this.sequence = sequence;
        this.parity = parity;
    }
}
