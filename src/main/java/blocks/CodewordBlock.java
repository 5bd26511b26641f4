package blocks;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): one block of codewords, its first dataCount bytes being data (ZXing's DataBlock is package-private).
 */
public class CodewordBlock {

    public final int dataCount;
    public final byte[] codewords;

    public CodewordBlock(int dataCount, byte[] codewords) {
        this.dataCount = dataCount;
        this.codewords = codewords;
    }
}
