package blocks;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): a group of error-correction blocks of one size.
 */
public class BlockGroup {

    public int count;
    public int dataCodewords;

    public BlockGroup(int count, int dataCodewords) {
        this.count = count;
        this.dataCodewords = dataCodewords;
    }
}
