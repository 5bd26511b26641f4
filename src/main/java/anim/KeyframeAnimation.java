package anim;

import java.util.List;

/**
 * Library-internal piece (animation): an animation over a list of keyframes.
 */
public final class KeyframeAnimation {
    public final List<?> keyframes;

    public KeyframeAnimation(List<?> keyframes) {
        this.keyframes = keyframes;
    }
}
