/*
 * Runs TaskDispatcher on two kinds of job. Given an AsyncLoader whose background load throws,
 * call() rethrows, and the loader is marked invoked and cancelled; its cancel callback runs with
 * null data only once the main looper is idled. Given a DiskCache of limit 100 whose journal lists
 * two 60-byte entries and 2000 reads of a, the cleanup deletes b, the least recently used entry,
 * and rewrites the journal down to a's single line.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cache.DiskCache;
import app.loader.AsyncLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskDispatcherTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Callbacks append to this text, so both which callback ran and in what order can be seen.
     */
    String heard = "";

    @Test
    public void aFailedLoadIsStillDeliveredOnTheMainThreadAsCancelled() {
        AsyncLoader task = new AsyncLoader(new AsyncLoader.Loader() {
            public Object onLoadInBackground() {
                throw new IllegalStateException();
            }

            public void dispatchOnCancelled(AsyncLoader t, Object data) {
                heard += "cancelled " + data;
            }

            public void dispatchOnLoadComplete(AsyncLoader t, Object data) {
                heard += "complete " + data;
            }
        });
        try {
            new TaskDispatcher(task, 1).call();
            // Reaching fail() would mean call() returned normally after the load threw.
            fail();
        } catch (Exception expected) {
        }
        assertTrue(task.taskInvoked.get() && task.cancelled.get());
        // Nothing has been delivered yet, because the callback is posted to the main thread.
        assertEquals("", heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancelled null", heard);
    }

    @Test
    public void cleanupDropsTheLeastRecentlyUsedAndCompactsALongJournal() throws Exception {
        File root = dir.getRoot();
        // Two 60-byte entries are over the 100-byte limit, so one must go; the reads of a leave b
        // as the least recently used.
        StringBuilder journal = new StringBuilder("CLEAN a 60\nCLEAN b 60\n");
        for (int i = 0; i < 2000; i++) {
            journal.append("READ a\n");
        }
        Files.write(new File(root, "journal").toPath(), journal.toString().getBytes());
        // Only b's file is created, so that its deletion can be seen.
        assertTrue(new File(root, "b").createNewFile());
        DiskCache cache = new DiskCache(root, 100);
        // Each of the 2000 READ lines counts as a redundant operation once the cache opens.
        assertEquals(2000, cache.redundantOpCount);
        assertEquals(null, new TaskDispatcher(cache, 3).call());
        assertFalse(new File(root, "b").exists());
        assertEquals(0, cache.redundantOpCount);
        // After compacting, the journal holds only a's clean line, and the redundant count is back
        // to 0.
        assertEquals("CLEAN a 60\n", new String(Files.readAllBytes(new File(root, "journal").toPath())));
    }
}
