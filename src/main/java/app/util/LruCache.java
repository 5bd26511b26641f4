package app.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache bounded by the total size of its entries that drops the least recently used entry
 * first. Subclasses give each entry's size and learn of each entry that leaves.
 */
public class LruCache {
    private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>(100, 0.75f, true);
    public long maxSize;
    public long currentSize;

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public int sizeOf(Object item) {
        return 1;
    }

    public void entryRemoved(Object key, Object item) {
    }

    public synchronized Object put(Object key, Object item) {
        Object old = entries.put(key, item);
        currentSize += sizeOf(item);
        if (old != null) {
            currentSize -= sizeOf(old);
            if (!old.equals(item)) {
                entryRemoved(key, old);
            }
        }
        trimToSize(maxSize);
        return old;
    }

    /**
     * Drops the least recently used entries until the total size is at most size.
     */
    public synchronized void trimToSize(long size) {
        Iterator<Map.Entry<Object, Object>> it = entries.entrySet().iterator();
        while (currentSize > size && it.hasNext()) {
            Map.Entry<Object, Object> last = it.next();
            it.remove();
            currentSize -= sizeOf(last.getValue());
            entryRemoved(last.getKey(), last.getValue());
        }
    }
}
