package anim;

import java.util.List;

/**
 * Library-internal piece (animation): an animation over a list of keyframes. Not app.adapter.NamedValueItem.
 */
public final class NamedValueItem {
    public final List<?> keyframes;

    public NamedValueItem(List<?> keyframes) {
        this.keyframes = keyframes;
    }
}
