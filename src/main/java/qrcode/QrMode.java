package qrcode;

import matrix.QrMatrixParser;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): the segment modes, with the width of their character-count field by version.
 */
public enum QrMode {
    TERMINATOR(0, 0, 0), NUMERIC(10, 12, 14), ALPHANUMERIC(9, 11, 13), STRUCTURED_APPEND(0, 0, 0), BYTE(8, 16, 16),
    FNC1_FIRST_POSITION(0, 0, 0), ECI(0, 0, 0), KANJI(8, 10, 12), FNC1_SECOND_POSITION(0, 0, 0), HANZI(8, 10, 12);

    private final int[] bits;

    QrMode(int small, int medium, int large) {
        this.bits = new int[] {small, medium, large};
    }

    public int countBits(QrMatrixParser.Version version) {
        return bits[version.number <= 9 ? 0 : version.number <= 26 ? 1 : 2];
    }
}
