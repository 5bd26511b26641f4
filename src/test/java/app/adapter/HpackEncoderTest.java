package app.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import hpack.HeaderField;
import org.junit.Test;
import stream.BufferSink;
import stream.Header;

public class HpackEncoderTest {

    private static HpackEncoder encoder(int slots) {
        HpackEncoder encoder = new HpackEncoder();
        encoder.table = new HeaderField[slots];
        encoder.head = slots - 1;
        return encoder;
    }

    @Test
    public void addEntryEvictsTheOldestEntriesPastTheLimit() {
        HpackEncoder encoder = encoder(8);
        HeaderField oldest = new HeaderField(2000);
        HeaderField middle = new HeaderField(1500);
        HeaderField newest = new HeaderField(1000);
        encoder.addEntry(oldest);
        encoder.addEntry(middle);
        encoder.addEntry(newest);
        HeaderField[] table = (HeaderField[]) encoder.table;
        assertEquals(2, encoder.count);
        assertEquals(2500, encoder.size);
        assertSame(middle, table[7]);
        assertSame(newest, table[6]);
        assertEquals(5, encoder.head);
    }

    @Test
    public void addEntryOverTheLimitEmptiesTheTable() {
        HpackEncoder encoder = encoder(4);
        encoder.addEntry(new HeaderField(100));
        encoder.addEntry(new HeaderField(4097));
        assertEquals(0, encoder.count);
        assertEquals(0, encoder.size);
        assertEquals(3, encoder.head);
        assertNull(((HeaderField[]) encoder.table)[3]);
    }

    @Test
    public void addEntryGrowsAFullTableKeepingItsEntries() {
        HpackEncoder encoder = encoder(2);
        HeaderField a = new HeaderField(10), b = new HeaderField(10), c = new HeaderField(10);
        encoder.addEntry(a);
        encoder.addEntry(b);
        encoder.addEntry(c);
        HeaderField[] table = (HeaderField[]) encoder.table;
        assertEquals(4, table.length);
        assertSame(a, table[3]);
        assertSame(b, table[2]);
        assertSame(c, table[1]);
        assertEquals(3, encoder.count);
    }

    @Test
    public void encodeHeaderWritesAPrefixedLengthThenTheBytes() {
        HpackEncoder encoder = encoder(1);
        BufferSink sink = new BufferSink();
        encoder.sink = sink;
        encoder.encodeHeader(new Header(new byte[] {7, 8}));
        encoder.encodeInteger(300, 127, 0);
        assertArrayEquals(new byte[] {2, 7, 8, 0x7F, (byte) 0xAD, 0x01}, sink.toByteArray());
    }
}
