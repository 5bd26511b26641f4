package app.text;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Written for the app (some callers named it lists., helpers. or app.common.ListUtils): small string
 * and list helpers.
 */
public final class TextHelpers {

    private TextHelpers() {
    }

    public static StringBuilder buildMessage(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static Object get(int index, List list) {
        return list.get(index);
    }

    /** Whether the title is the fragment's string resource resId. */
    public static boolean matchesResource(Fragment fragment, int resId, String title) {
        return title.equals(fragment.getString(resId));
    }
}
