package app.pool;

/**
 * A pooled object that reports its pool state.
 */
public interface MessageDigestSource {
    DigestBuffer getState();
}
