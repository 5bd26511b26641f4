/*
 * Glide cache key that wraps any non-null object. Equality, hash and string form all come from the
 * wrapped object.
 */
package app.key;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {

    public final Object key;

    public ObjectKey(Object obj) {
        Preconditions.checkNotNull(obj, "Argument must not be null");
        key = obj;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest gets only the bytes of key.toString() in Key.CHARSET. Two unequal objects
        // with the same string form therefore feed identical bytes.
        messageDigest.update(key.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + key + '}';
    }

}
