/*
 * Checks that ByteStreams.readAll returns exactly the bytes of an in-memory stream for an empty
 * input, one chunk's worth, and input spread over several chunks.
 */
package app.io;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.util.Random;

import org.junit.Test;

public class ByteStreamsTest {

    @Test
    public void readAllJoinsGrowingChunksIntoTheExactBytes() throws Exception {
        // 3000 bytes fill the 128, 512 and 2048 chunks and part of the 8192 one.
        for (int size : new int[] {0, 128, 3000}) {
            byte[] data = new byte[size];
            // Seeding Random with the size makes each payload the same on every run.
            new Random(size).nextBytes(data);
            assertArrayEquals(data, ByteStreams.readAll(new ByteArrayInputStream(data)));
        }
    }
}
