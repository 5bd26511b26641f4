/*
 * Drives HpackEncoder's dynamic table and integer coding through its fields. encoder() builds a
 * table of a chosen size whose head starts at the last slot, so entries fill from the end towards
 * index 0. entry() builds headers with an exact size, so the eviction limit can be reached with
 * round numbers.
 */
package app.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import okhttp3.internal.http2.Header;
import okio.Buffer;
import okio.ByteString;
import org.junit.Test;

public class HpackEncoderTest {

    private static HpackEncoder encoder(int slots) {
        HpackEncoder encoder = new HpackEncoder();
        encoder.table = new Header[slots];
        // Head points at the next free slot. Each add writes there and moves head down by one.
        encoder.head = slots - 1;
        return encoder;
    }

    /** An entry whose HPACK size (32 plus name and value lengths) is size. */
    private static Header entry(int size) {
        // The name is size - 32 bytes and the value is empty, so 32 plus the name and value
        // lengths gives back size.
        return new Header(ByteString.of(new byte[size - 32]), ByteString.EMPTY);
    }

    @Test
    public void addEntryEvictsTheOldestEntriesPastTheLimit() {
        HpackEncoder encoder = encoder(8);
        Header oldest = entry(2000);
        Header middle = entry(1500);
        Header newest = entry(1000);
        encoder.addEntry(oldest);
        encoder.addEntry(middle);
        // The first two entries total 3500. The third brings the total to 4500, which is over the
        // limit, so the oldest (2000) is evicted and 2500 remains.
        encoder.addEntry(newest);
        Header[] table = (Header[]) encoder.table;
        assertEquals(2, encoder.count);
        assertEquals(2500, encoder.size);
        // After the eviction the surviving entries move towards the end of the array: middle goes
        // from slot 6 to slot 7 and newest from 5 to 6, so head is 5 rather than 4.
        assertSame(middle, table[7]);
        assertSame(newest, table[6]);
        assertEquals(5, encoder.head);
    }

    @Test
    public void addEntryOverTheLimitEmptiesTheTable() {
        HpackEncoder encoder = encoder(4);
        encoder.addEntry(entry(100));
        // An entry bigger than the whole limit is not stored. Instead the table is emptied and
        // head goes back to the last slot.
        encoder.addEntry(entry(4097));
        assertEquals(0, encoder.count);
        assertEquals(0, encoder.size);
        assertEquals(3, encoder.head);
        assertNull(((Header[]) encoder.table)[3]);
    }

    @Test
    public void addEntryGrowsAFullTableKeepingItsEntries() {
        HpackEncoder encoder = encoder(2);
        Header a = entry(40), b = entry(40), c = entry(40);
        encoder.addEntry(a);
        encoder.addEntry(b);
        // With two slots, a and b use slots 1 and 0 and head reaches -1. Adding c doubles the
        // array to 4, copies a and b to the end, and puts c in slot 1.
        encoder.addEntry(c);
        Header[] table = (Header[]) encoder.table;
        assertEquals(4, table.length);
        assertSame(a, table[3]);
        assertSame(b, table[2]);
        assertSame(c, table[1]);
        assertEquals(3, encoder.count);
    }

    @Test
    public void encodeHeaderWritesAPrefixedLengthThenTheBytes() {
        HpackEncoder encoder = encoder(1);
        Buffer sink = new Buffer();
        encoder.sink = sink;
        encoder.encodeHeader(ByteString.of((byte) 7, (byte) 8));
        // 300 does not fit the 7-bit prefix, so the encoder writes 0x7F and continues with 300 -
        // 127 = 173. It writes 173 & 0x7F = 45 with the continuation bit set (0xAD), then 173 >> 7
        // = 1 (0x01).
        encoder.encodeInteger(300, 127, 0);
        // The leading 2 is the length of the two header bytes. It fits the prefix, so it takes a
        // single byte.
        assertArrayEquals(new byte[] {2, 7, 8, 0x7F, (byte) 0xAD, 0x01}, sink.readByteArray());
    }
}
