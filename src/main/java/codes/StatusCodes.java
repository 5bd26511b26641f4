package codes;

/**
 * The server's bare reply codes: a reply is the code n when its whole text is the number n.
 */
public final class StatusCodes {

    public static boolean matches(int code, String text) {
        return String.valueOf(code).equals(text);
    }
}
