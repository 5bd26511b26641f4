package matrix;

import blocks.BlockGroup;
import decoding.BitGrid;
import errors.QrFormatException;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): holds the grid with the version and format read from it. It has no version tables: readVersion and
 * readFormat give what was stored in cachedVersion and cachedFormat, and a format error when nothing is.
 */
public class QrMatrixParser {

    public Object bits;
    public Version cachedVersion;
    public Format cachedFormat;
    public boolean mirrored;

    public QrMatrixParser(BitGrid bits, int unused) {
        this.bits = bits;
    }

    public Version readVersion() throws QrFormatException {
        if (cachedVersion == null) {
            throw QrFormatException.instance();
        }
        return cachedVersion;
    }

    public Format readFormat() throws QrFormatException {
        if (cachedFormat == null) {
            throw QrFormatException.instance();
        }
        return cachedFormat;
    }

    /**
     * Takes the data mask off again, so that the grid can be read a second time.
     */
    public void remask() {
        if (cachedFormat == null) {
            return;
        }
        BitGrid grid = (BitGrid) bits;
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                if (mask.MaskPattern.isMasked(cachedFormat.maskIndex, y, x)) {
                    grid.flip(x, y);
                }
            }
        }
    }

    public enum ErrorLevel { L, M, Q, H }

    public static class Format {
        public ErrorLevel errorLevel;
        public byte maskIndex;
    }

    public static class EcBlocks {
        public BlockGroup[] groups;
        public int ecPerBlock;
    }

    public static class Version {
        public int number;
        public int[] alignmentCenters;
        public int totalCodewords;
        public EcBlocks[] ecBlocks;
    }
}
