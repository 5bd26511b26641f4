/*
 * Checks AppUtils: that encode and decrypt round-trip, how decrypt rejects bad input, and the
 * mobile-number rule.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void encryptRoundTripsWithAFreshIvEachTime() {
        // Includes a non-ASCII rupee sign to show that text round-trips through its character
        // encoding.
        String token = AppUtils.encode("9876543210 ₹");
        // Encoding the same text twice gives different tokens, so callers cannot compare tokens to
        // compare values.
        assertNotEquals(token, AppUtils.encode("9876543210 ₹"));
        assertEquals("9876543210 ₹", AppUtils.decrypt(token));
    }

    @Test
    public void decryptGivesNullForNullGarbageAndTamperedTokens() {
        assertNull(AppUtils.decrypt(null));
        assertNull(AppUtils.decrypt("not base64 !"));
        // Stands for a tampered token: it is valid base64, but it was not produced by encode.
        assertNull(AppUtils.decrypt("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="));
    }

    @Test
    public void validMobileIsTenDigitsStartingSixToNine() {
        // 6000000000 is the lowest accepted number. 5999999999 has ten digits but starts with 5,
        // and 98765432 starts with 9 but has only eight digits.
        assertTrue(AppUtils.isValidMobile("6000000000"));
        assertFalse(AppUtils.isValidMobile("5999999999"));
        assertFalse(AppUtils.isValidMobile("98765432"));
    }
}
