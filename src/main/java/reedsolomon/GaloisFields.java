package reedsolomon;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): GF(256) with the QR code's primitive polynomial x^8+x^4+x^3+x^2+1.
 */
public final class GaloisFields {

    public static final GaloisFields QR_FIELD_256 = new GaloisFields(0x011D);

    public final int[] exp = new int[256];
    public final int[] log = new int[256];

    public GaloisFields(int primitive) {
        int x = 1;
        for (int i = 0; i < 256; i++) {
            exp[i] = x;
            x <<= 1;
            if (x >= 256) {
                x ^= primitive;
            }
        }
        for (int i = 0; i < 255; i++) {
            log[exp[i]] = i;
        }
    }
}
