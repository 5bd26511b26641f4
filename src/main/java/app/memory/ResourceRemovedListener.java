package app.memory;

/**
 * Told of the resources that leave the memory cache (MemoryCacheTrimmer.trimListener).
 */
public interface ResourceRemovedListener {
}
