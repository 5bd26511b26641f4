/*
 * Fills a MemoryCacheTrimmer of capacity 100 with four resources of size 25 each, then sends
 * rising trim levels and checks the size after each one. Removed resources are recycled through
 * the ResourceEngine set as trimListener, and the test shows that recycling waits until the main
 * looper runs.
 */
package app.memory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.engine.ResourceEngine;
import app.key.ObjectKey;

import com.bumptech.glide.load.engine.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemoryCacheTrimmerTest {
    /**
     * Counts recycle calls across all four anonymous resources.
     */
    int recycled;

    @Test
    public void trimHalvesAtModerateLevelsClearsAtHighOnesAndRecyclesWhatLeaves() {
        MemoryCacheTrimmer cache = new MemoryCacheTrimmer(100);
        cache.trimListener = new ResourceEngine();
        for (int i = 0; i < 4; i++) {
            cache.put(new ObjectKey(i), new Resource<Object>() {
                public Class<Object> getResourceClass() {
                    return Object.class;
                }

                public Object get() {
                    return this;
                }

                public int getSize() {
                    return 25;
                }

                public void recycle() {
                    recycled++;
                }
            });
        }
        // Level 10 removes nothing, 15 halves the size from 100 to 50 by dropping two resources,
        // and 40 empties the cache.
        cache.onTrimMemory(10);
        assertEquals(100, cache.getCurrentSize());
        cache.onTrimMemory(15);
        assertEquals(50, cache.getCurrentSize());
        cache.onTrimMemory(40);
        assertEquals(0, cache.getCurrentSize());
        // No resource has been recycled yet, although all four have left the cache: the recycling
        // is posted to the main looper.
        assertEquals(0, recycled);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper recycles all four, the two dropped at level 15 as well as the two
        // dropped at 40.
        assertEquals(4, recycled);
    }
}
