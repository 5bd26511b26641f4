package app.misc;

/**
 * Stand-in for the disk cache's entry writer, the type DiskCache.writeToCache takes; nothing
 * implements or calls it yet.
 */
public interface CustomerBankItem {
}
