package masks;

import java.util.List;

import anim.KeyframeAnimation;

/**
 * Library-internal piece (animation): a mask of an animated layer: its path keyframes and its opacity.
 */
public final class MaskSpec {

    /** The animated path of the mask. */
    public static final class AnimatablePath {
        public final List<?> keyframes;

        public AnimatablePath(List<?> keyframes) {
            this.keyframes = keyframes;
        }
    }

    /** The animated opacity of the mask, which becomes an animation over its keyframes. */
    public static final class AnimatableOpacity {
        public final List<?> keyframes;

        public AnimatableOpacity(List<?> keyframes) {
            this.keyframes = keyframes;
        }

        public KeyframeAnimation toAnimation() {
            return new KeyframeAnimation(keyframes);
        }
    }

    public final AnimatablePath path;
    public final AnimatableOpacity opacity;

    public MaskSpec(AnimatablePath path, AnimatableOpacity opacity) {
        this.path = path;
        this.opacity = opacity;
    }
}
