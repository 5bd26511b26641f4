package mask;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): the eight QR data masks; isMasked tells whether the module at row i, column j is flipped (ZXing's DataMask is package-private).
 */
public final class MaskPattern {

    public static boolean isMasked(int mask, int i, int j) {
        switch (mask) {
            case 0: return ((i + j) & 1) == 0;
            case 1: return (i & 1) == 0;
            case 2: return j % 3 == 0;
            case 3: return (i + j) % 3 == 0;
            case 4: return (((i / 2) + (j / 3)) & 1) == 0;
            case 5: return (i * j) % 2 + (i * j) % 3 == 0;
            case 6: return (((i * j) % 2 + (i * j) % 3) & 1) == 0;
            default: return ((((i + j) & 1) + (i * j) % 3) & 1) == 0;
        }
    }
}
