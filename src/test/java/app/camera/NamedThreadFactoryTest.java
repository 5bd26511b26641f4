/*
 * Checks the thread names that NamedThreadFactory gives in each of its two modes.
 */
package app.camera;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NamedThreadFactoryTest {

    @Test
    public void frameExecutorThreadsCountFromOneAndDiskIoThreadsFromZero() {
        // Mode 0 names threads FrameExecutor #n counting from 1, and mode 1 names them
        // arch_disk_io_n counting from 0. Each factory keeps its own count.
        NamedThreadFactory frames = new NamedThreadFactory(0);
        NamedThreadFactory diskIo = new NamedThreadFactory(1);
        Runnable r = () -> { };
        assertEquals("FrameExecutor #1", frames.newThread(r).getName());
        assertEquals("FrameExecutor #2", frames.newThread(r).getName());
        assertEquals("arch_disk_io_0", diskIo.newThread(r).getName());
        assertEquals("arch_disk_io_1", diskIo.newThread(r).getName());
    }
}
