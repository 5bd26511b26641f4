package app.engine;

/**
 * A loaded resource held in memory: its size in bytes, and recycle to free what it holds.
 */
public interface CachedResource {
    int getSize();

    void recycle();
}
