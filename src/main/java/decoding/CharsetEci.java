package decoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): the character sets an ECI designator names, by designator value.
 */
public class CharsetEci {

    public static final Map<Integer, CharsetEci> BY_VALUE = new HashMap<>();

    static {
        BY_VALUE.put(1, new CharsetEci(StandardCharsets.ISO_8859_1));
        BY_VALUE.put(3, new CharsetEci(StandardCharsets.ISO_8859_1));
        BY_VALUE.put(26, new CharsetEci(StandardCharsets.UTF_8));
        BY_VALUE.put(27, new CharsetEci(StandardCharsets.US_ASCII));
    }

    public final Charset charset;

    public CharsetEci(Charset charset) {
        this.charset = charset;
    }
}
