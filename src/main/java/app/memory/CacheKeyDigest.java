/*
 * Wraps a MessageDigest as a Glide FactoryPools.Poolable so a pool can hand it out and reuse it;
 * getVerifier returns the single StateVerifier created with the object, which the pool uses to
 * track its recycled state.
 */
package app.memory;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import java.security.MessageDigest;

/**
 * Supplies a MessageDigest with one StateVerifier reused for every call.
 */
public final class CacheKeyDigest implements FactoryPools.Poolable {
    public final StateVerifier digestState = StateVerifier.newInstance();
    public final MessageDigest digest;

    public CacheKeyDigest(MessageDigest digest) {
        this.digest = digest;
    }

    @Override // com.bumptech.glide.util.pool.FactoryPools.Poolable
    public StateVerifier getVerifier() {
        return this.digestState;
    }
}
