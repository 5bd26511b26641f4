package strings;

/**
 * Written for the app: a string builder started with a text.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
