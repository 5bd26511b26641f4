/*
 * Checks HexString.toHex on sign-extension edge cases and on empty input.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexStringTest {

    @Test
    public void toHexWritesTwoUppercaseDigitsPerByteWithoutSignExtension() {
        // The values -128 and -1 must come out as 80 and FF rather than FFFFFF80 and FFFFFFFF, so
        // the method must mask each byte to 0..255 before writing two digits.
        assertEquals("00017F80ABFF", HexString.toHex(new byte[] {0, 1, 127, -128, (byte) 0xAB, -1}));
        assertEquals("", HexString.toHex(new byte[0]));
    }
}
