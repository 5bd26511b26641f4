/*
 * Holds a string that toString returns unchanged. toHex turns bytes into uppercase hexadecimal
 * text, two digits per byte with the high nibble first; an empty array gives an empty string.
 */
package app.adapter;

public final class HexString {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public final String text;

    public HexString(String string) {
        this.text = string;
    }

    public static String toHex(byte[] byteArray) {
        char[] hexChars = new char[byteArray.length * 2];
        for (int i = 0; i < byteArray.length; ++i) {
            // The 0xFF mask keeps negative bytes in 0..255, so byte -1 gives 255, written as "FF",
            // and no index passes 15.
            int n = byteArray[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[n >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[n & 0xF];
        }
        return new String(hexChars);
    }

    @Override
    public final String toString() {
        return this.text;
    }
}
