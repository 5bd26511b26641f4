/*
 * Checks that two ObjectKeys are equal when their wrapped objects are equal, and that a key feeds
 * its object's text into a disk-cache digest while EmptySignature feeds in nothing.
 */
package app.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class ObjectKeyTest {

    @Test
    public void keysAreEqualWhenTheirObjectsAre() {
        // new String gives a separate instance, so equality has to come from equals rather than
        // identity.
        assertEquals(new ObjectKey("a"), new ObjectKey(new String("a")));
        assertEquals(new ObjectKey("a").hashCode(), new ObjectKey("a").hashCode());
        assertNotEquals(new ObjectKey("a"), new ObjectKey("b"));
    }

    @Test
    public void objectKeyDigestsItsTextAndEmptySignatureAddsNothing() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        new ObjectKey(42).updateDiskCacheKey(digest);
        EmptySignature.INSTANCE.updateDiskCacheKey(digest);
        // The expected digest is SHA-256 of "42" alone: the integer goes in as its decimal text in
        // UTF-8, and the signature adds no bytes.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("42".getBytes(StandardCharsets.UTF_8)), digest.digest());
    }
}
