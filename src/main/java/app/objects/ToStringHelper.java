package app.objects;

import app.text.ToStringBuilder;

/**
 * Library-internal piece: starts a ToStringBuilder named after an object's class.
 */
public final class ToStringHelper {

    private ToStringHelper() {
    }

    public static ToStringBuilder create(Object self) {
        return new ToStringBuilder(self.getClass().getSimpleName());
    }
}
