/*
 * Static decoders for the QR segment modes: numeric, alphanumeric, byte, Kanji and Hanzi. Each
 * reads its character count from a shared BitSource and appends the text to the caller's
 * StringBuilder, so segments decoded in order build one result. The bit source's position carries
 * from one call to the next, so the calls must follow the segment order. Malformed numeric or
 * alphanumeric groups throw FormatException, and the two two-byte modes share one helper.
 */
package qrcode;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): turns the bits of one segment into text (ZXing's own DecodedBitStreamParser is package-private).
 */
public final class QrSegmentDecoder {

    /**
     * Table of the 45 alphanumeric-mode characters; a code is its index here.
     */
    private static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";

    public static void decodeNumeric(BitSource bits, StringBuilder result, int count) throws FormatException {
        while (count > 0) {
            int digits = Math.min(count, 3);
            // Three digits take 10 bits, two take 7 and one takes 4, so a count of 5 reads 10 bits
            // and then 7.
            int value = bits.readBits(digits == 3 ? 10 : digits == 2 ? 7 : 4);
            String text = String.valueOf(value);
            // A value too wide for its group, such as 1000 read from 10 bits, is malformed.
            if (text.length() > digits) {
                throw FormatException.getFormatInstance();
            }
            // Left-pads with zeros, so the value 7 in a three-digit group becomes "007".
            result.append("000".substring(0, digits - text.length())).append(text);
            count -= digits;
        }
    }

    public static void decodeAlphanumeric(BitSource bits, StringBuilder result, int count, boolean fc1InEffect) throws FormatException {
        int start = result.length();
        while (count > 0) {
            // A pair is packed as first*45 + second in 11 bits, so 461 = 10*45 + 11 gives "AB"; a
            // lone last character uses 6 bits.
            int pair = count > 1 ? bits.readBits(11) : bits.readBits(6);
            if (count > 1) {
                if (pair / 45 >= 45) {
                    throw FormatException.getFormatInstance();
                }
                result.append(ALPHANUMERIC.charAt(pair / 45)).append(ALPHANUMERIC.charAt(pair % 45));
            } else {
                if (pair >= 45) {
                    throw FormatException.getFormatInstance();
                }
                result.append(ALPHANUMERIC.charAt(pair));
            }
            // An odd count drops below zero here, which ends the loop after the single character.
            count -= 2;
        }
        if (fc1InEffect) {
            // In FNC1 mode "%" stands for the group separator and "%%" for "%".
            for (int i = start; i < result.length(); i++) {
                if (result.charAt(i) == '%') {
                    if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
                        result.deleteCharAt(i + 1);
                    } else {
                        result.setCharAt(i, (char) 0x1D);
                    }
                }
            }
        }
    }

    public static void decodeBytes(BitSource bits, StringBuilder result, int count, CharacterSetECI charset, List<byte[]> byteSegments, Map<?, ?> hints) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) bits.readBits(8);
        }
        // Without an ECI charset the bytes are read as ISO-8859-1; the raw bytes are also kept in
        // byteSegments.
        result.append(new String(bytes, charset != null ? charset.getCharset() : StandardCharsets.ISO_8859_1));
        byteSegments.add(bytes);
    }

    public static void decodeKanji(BitSource bits, StringBuilder result, int count) {
        result.append(twoByteText(bits, count, 0xC0, 0x1F00, 0x8140, 0xC140, "Shift_JIS"));
    }

    public static void decodeHanzi(BitSource bits, StringBuilder result, int count) {
        result.append(twoByteText(bits, count, 0x60, 0x0A00, 0xA1A1, 0xA6A1, "GB2312"));
    }

    /**
     * Each 13-bit value v is (v / divisor) * 256 + v % divisor, plus low below the threshold and high above it.
     */
    private static String twoByteText(BitSource bits, int count, int divisor, int threshold, int low, int high, String charset) {
        byte[] bytes = new byte[2 * count];
        for (int i = 0; i < count; i++) {
            int value = bits.readBits(13);
            // For example, a Kanji value of 0 assembles to 0, which is below the threshold, so
            // 0x8140 is added, giving the bytes 0x81 and 0x40.
            int assembled = ((value / divisor) << 8) | (value % divisor);
            assembled += assembled < threshold ? low : high;
            bytes[2 * i] = (byte) (assembled >> 8);
            bytes[2 * i + 1] = (byte) assembled;
        }
        return new String(bytes, Charset.forName(charset));
    }
}
