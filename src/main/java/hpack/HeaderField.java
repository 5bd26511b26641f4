package hpack;

/** An entry of the HPACK dynamic table; size is the bytes it counts against the table's limit. */
public final class HeaderField {

    public final int size;

    public HeaderField(int size) {
        this.size = size;
    }
}
