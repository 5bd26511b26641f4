package matrix;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): holds the grid with the version and format read from it
 * (ZXing's own BitMatrixParser and FormatInformation are package-private). It has no version tables: readVersion and
 * readFormat give what was stored in cachedVersion and cachedFormat, and a format error when nothing is.
 */
public class QrMatrixParser {

    public Object bits;
    public Version cachedVersion;
    public Format cachedFormat;
    public boolean mirrored;

    public QrMatrixParser(BitMatrix bits, int unused) {
        this.bits = bits;
    }

    public Version readVersion() throws FormatException {
        if (cachedVersion == null) {
            throw FormatException.getFormatInstance();
        }
        return cachedVersion;
    }

    public Format readFormat() throws FormatException {
        if (cachedFormat == null) {
            throw FormatException.getFormatInstance();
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
        BitMatrix grid = (BitMatrix) bits;
        for (int y = 0; y < grid.getHeight(); y++) {
            for (int x = 0; x < grid.getWidth(); x++) {
                if (mask.MaskPattern.isMasked(cachedFormat.maskIndex, y, x)) {
                    grid.flip(x, y);
                }
            }
        }
    }

    public static class Format {
        public ErrorCorrectionLevel errorLevel;
        public byte maskIndex;
    }
}
