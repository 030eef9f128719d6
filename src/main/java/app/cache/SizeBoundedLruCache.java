/*
 * Cache bounded by the total size of its items, not their count. The LinkedHashMap runs in access
 * order, so get and put move an entry to the tail and trimToSize removes from the head, the least
 * recently used. Subclasses change getSize (1 per item by default) and onItemEvicted. currentSize
 * must always equal the summed sizes of the stored items.
 */
package app.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SizeBoundedLruCache<T, Y> {
    private long currentSize;
    private long maxSize;
    private final Map<T, Y> cache = new LinkedHashMap<>(100, 0.75f, true);

    public SizeBoundedLruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    private void evictToMaxSize() {
        trimToSize(this.maxSize);
    }

    public synchronized Y get(T key) {
        return this.cache.get(key);
    }

    public void clearAll() {
        trimToSize(0L);
    }

    /**
     * Removes the eldest entries one at a time until the total is at or below size, reporting each
     * to onItemEvicted.
     */
    protected synchronized void trimToSize(long size) {
        while (this.currentSize > size) {
            Iterator<Map.Entry<T, Y>> it = this.cache.entrySet().iterator();
            Map.Entry<T, Y> next = it.next();
            Y value = next.getValue();
            this.currentSize -= getSize(value);
            T key = next.getKey();
            it.remove();
            onItemEvicted(key, value);
        }
    }

    protected void onItemEvicted(T key, Y item) {
    }

    protected int getSize(Y item) {
        return 1;
    }

    public synchronized long getMaxSize() {
        return this.maxSize;
    }

    /**
     * An item whose size is at least maxSize is never stored: it goes straight to onItemEvicted
     * and null is returned, so with maxSize 10 an item of size 10 is rejected. Replacing a key
     * with an equal value fires no eviction callback.
     */
    public synchronized Y put(T key, Y item) {
        long size = getSize(item);
        if (size >= this.maxSize) {
            onItemEvicted(key, item);
            return null;
        }
        if (item != null) {
            this.currentSize += size;
        }
        Y old = this.cache.put(key, item);
        if (old != null) {
            this.currentSize -= getSize(old);
            if (!old.equals(item)) {
                onItemEvicted(key, old);
            }
        }
        evictToMaxSize();
        return old;
    }

    /**
     * Unlike trimming or replacement, removal does not call onItemEvicted.
     */
    public synchronized Y remove(T key) {
        Y removed = this.cache.remove(key);
        if (removed != null) {
            this.currentSize -= getSize(removed);
        }
        return removed;
    }
}
