/*
 * Glide cache key that adds no bytes to the disk cache digest. A shared INSTANCE is provided.
 */
package app.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {

    public static final EmptySignature INSTANCE = new EmptySignature();

    public EmptySignature() {
    }

    /**
     * Leaving the digest untouched means this key contributes nothing to the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }

}
