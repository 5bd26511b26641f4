package app.adapter;

import okhttp3.internal.http2.Header;
import okio.Buffer;
import okio.ByteString;

import java.io.Serializable;
import java.util.Arrays;

/**
 * HPACK dynamic table encoder. Entries fill the array from the top down, so the newest entry sits
 * at the lowest live index.
 */
public final class HpackEncoder {

    public static HpackEncoder instance;

    public Object sink;
    public int size;
    public Serializable table;
    public int count;
    /**
     * Index of the next free slot. Live entries occupy head+1 upward, newest first.
     */
    public int head;

    /**
     * Inserts the entry at the front of the dynamic table, evicting the oldest
     * entries while the table would exceed 4096 bytes.
     *
     * @param headerField the entry to insert
     */
    public void addEntry(Header headerField) {
        int entrySize = headerField.hpackSize;
        // An entry over the limit can never fit, so the whole table is emptied and nothing is
        // stored.
        if (entrySize > 4096) {
            Arrays.fill((Header[]) table, (Object) null);
            head = ((Header[]) table).length - 1;
            count = 0;
            size = 0;
            return;
        }
        // Bytes over the 4096 limit once the entry is added. For example, size 4000 plus an entry
        // of 200 leaves 104 bytes to free.
        int totalSize = (size + entrySize) - 4096;
        if (totalSize > 0) {
            int bytesToRecover = totalSize;
            int entriesToEvict = 0;
            int length = ((Header[]) table).length - 1;
            int headIndex;
            while (true) {
                headIndex = head;
                // Evicts from the highest index, where the oldest entries sit, until enough bytes
                // are freed.
                if (length < headIndex || bytesToRecover <= 0) {
                    break;
                }
                int toEvict = ((Header[]) table)[length].hpackSize;
                bytesToRecover -= toEvict;
                size -= toEvict;
                count--;
                entriesToEvict++;
                length--;
            }
            Object[] entries = (Object[]) table;
            // Shifts the surviving entries up into the freed tail slots so they stay contiguous at
            // the end of the array.
            System.arraycopy(entries, headIndex + 1, entries, headIndex + 1 + entriesToEvict, count);
            head += entriesToEvict;
        }
        int newCount = count + 1;
        Header[] grow = (Header[]) table;
        if (newCount > grow.length) {
            // Doubles the table, keeping the existing entries in its upper half.
            Header[] bigger = new Header[grow.length * 2];
            System.arraycopy(grow, 0, bigger, grow.length, grow.length);
            // The copied entries start at the old length, so the free slot just below them is old
            // length - 1.
            head = ((Header[]) table).length - 1;
            table = bigger;
        }
        // Writes into the free slot, then moves head down for the next insert.
        int slot = head;
        head = slot - 1;
        ((Header[]) table)[slot] = headerField;
        count++;
        size += entrySize;
    }
    /**
     * Writes the entry's length with a 7-bit prefix, followed by the entry itself.
     *
     * @param entry the entry to encode
     */
    public void encodeHeader(ByteString entry) {
        // An H of 0 leaves the top bit of the length byte clear.
        encodeInteger(entry.size(), 127, 0);
        ((Buffer) sink).write(entry);
    }

    /**
     * Encodes an integer in Hpack format.
     *
     * @param value the integer to encode.
     * @param N     prefix mask; values below it fit into the first byte
     * @param H     bits combined into the first byte
     */
    public void encodeInteger(int value, int N, int H) {
        if (value < N) {
            ((Buffer) sink).writeByte(value | H);
        } else {
            ((Buffer) sink).writeByte(H | N);
            value -= N;
            // Sends seven bits per byte, with the high bit set while more bytes follow. For
            // example, 300 with N 127 and H 0 writes 0x7F, 0xAD, 0x01.
            while (value >= 0x80) {
                ((Buffer) sink).writeByte((value & 0x7F) | 0x80);
                value >>>= 7;
            }
            ((Buffer) sink).writeByte(value);
        }
    }
}
