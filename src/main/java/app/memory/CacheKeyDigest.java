package app.memory;

import app.pool.DigestBuffer;
import app.pool.MessageDigestSource;

import java.security.MessageDigest;

/**
 * Supplies a MessageDigest with one DigestBuffer reused for every call.
 */
public final class CacheKeyDigest implements MessageDigestSource {
    public final DigestBuffer digestState = new DigestBuffer();
    public final MessageDigest digest;

    public CacheKeyDigest(MessageDigest digest) {
        this.digest = digest;
    }

    @Override // app.pool.MessageDigestSource
    public DigestBuffer getState() {
        return this.digestState;
    }
}
