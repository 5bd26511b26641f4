package app.memory;

/**
 * The owner that takes back the resources leaving the memory cache (MemoryCacheTrimmer.trimListener);
 * MemoryCacheTrimmer hands them to it as a ResourceEngine.
 */
public interface ResourceRemovedListener {
}
