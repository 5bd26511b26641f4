package util;

import reedsolomon.GaloisFields;
import reedsolomon.ReedSolomonFailure;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): checks a block's Reed-Solomon syndromes. It corrects nothing: a block with any error fails.
 */
public class DecoderCache {

    private final GaloisFields field;
    private final int base;

    public DecoderCache(int size) {
        this(GaloisFields.QR_FIELD_256, 0);
    }

    public DecoderCache(GaloisFields field, int base) {
        this.field = field;
        this.base = base;
    }

    public void decode(int[] received, int ecCount) throws ReedSolomonFailure {
        for (int i = 0; i < ecCount; i++) {
            int point = field.exp[(i + base) % 255];
            int value = 0;
            for (int coefficient : received) {
                value = (value == 0 ? 0 : field.exp[(field.log[value] + field.log[point]) % 255]) ^ coefficient;
            }
            if (value != 0) {
                throw new ReedSolomonFailure("Bad block");
            }
        }
    }
}
