/*
 * Unit tests of the cache helpers: a size-bounded LRU cache, an array map with a cached hash,
 * object pools that check recycling, and two input-stream wrappers.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools;

import app.cache.pool.ObjectPools;

import com.bumptech.glide.util.pool.StateVerifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void sizeBoundedCacheEvictsLeastRecentlyUsed() {
        final List<String> evicted = new ArrayList<>();
        SizeBoundedLruCache<String, String> cache = new SizeBoundedLruCache<String, String>(2) {
            @Override
            protected void onItemEvicted(String key, String value) {
                evicted.add(key);
            }
        };
        cache.put("a", "1");
        cache.put("b", "2");
        // Reading a before c goes in makes b the least recently used, so b is the entry evicted.
        cache.get("a");
        cache.put("c", "3");
        assertEquals("[b]", evicted.toString());
        assertEquals("1", cache.get("a"));
        assertNull(cache.get("b"));
        // clearAll empties the cache, so a is gone as well.
        cache.clearAll();
        assertNull(cache.get("a"));
    }

    @Test
    public void hashingMapRecomputesHashAfterEachChange() {
        CachedHashCodeArrayMap<String, Integer> map = new CachedHashCodeArrayMap<>();
        map.put("a", 1);
        int first = map.hashCode();
        // A changed value must change the cached hash, and removing the last entry brings the hash
        // to 0.
        map.setValueAt(0, 2);
        assertNotEquals(first, map.hashCode());
        map.removeAt(0);
        assertEquals(0, map.hashCode());
    }

    /**
     * The pool uses the item's StateVerifier to mark it recycled on release and live again on
     * acquire.
     */
    static class Item implements ObjectPools.Poolable {
        final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    @Test
    public void poolsCreateOnDemandAndResetOnRelease() {
        Pools.Pool<Item> pool = ObjectPools.createPool(1, Item::new);
        Item item = pool.acquire();
        assertTrue(pool.release(item));
        try {
            // A released item is marked recycled, so this has to throw.
            item.verifier.throwIfRecycled();
            fail("a released item is marked recycled");
        } catch (IllegalStateException expected) {
        }
        // acquire returns the same instance and clears the recycled mark, so the next check
        // passes.
        assertSame(item, pool.acquire());
        item.verifier.throwIfRecycled();

        Pools.Pool<List<String>> lists = ObjectPools.createDefaultListPool();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        // A list that goes back to the list pool comes out empty.
        assertTrue(lists.acquire().isEmpty());
    }

    @Test
    public void pooledStreamKeepsTheReadException() {
        final IOException failure = new IOException("disk");
        PooledInputStream in = PooledInputStream.obtain(new InputStream() {
            @Override
            public int read() throws IOException {
                throw failure;
            }
        });
        // A read that throws returns -1 and keeps the exception for getReadException.
        assertEquals(-1, in.read());
        assertSame(failure, in.getReadException());
        in.recycle();
        PooledInputStream again = PooledInputStream.obtain(new ByteArrayInputStream(new byte[]{7}));
        // After recycle, obtain reuses the same wrapper with the old read exception cleared.
        assertSame(in, again);
        assertNull(again.getReadException());
        assertEquals(7, again.read());
    }

    @Test
    public void limitedStreamStopsAtTheMarkLimit() throws IOException {
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[10]));
        in.mark(3);
        byte[] buffer = new byte[10];
        // mark(3) caps reading at 3 bytes, after which read gives -1 and skip gives 0.
        assertEquals(3, in.read(buffer, 0, 10));
        assertEquals(-1, in.read());
        assertEquals(0, in.skip(2));
        in.reset();
        // reset goes back to the mark and lifts the cap, so all 10 bytes can be read.
        assertEquals(10, in.read(buffer, 0, 10));
    }
}
