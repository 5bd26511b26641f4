package decoding;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): a grid of modules, x the column and y the row.
 */
public class BitGrid {

    public final int width;
    public final int height;
    private final boolean[] bits;

    public BitGrid(int width, int height) {
        this.width = width;
        this.height = height;
        this.bits = new boolean[width * height];
    }

    public boolean get(int x, int y) {
        return bits[y * width + x];
    }

    public void flip(int x, int y) {
        bits[y * width + x] = !bits[y * width + x];
    }

    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        for (int y = top; y < top + regionHeight; y++) {
            for (int x = left; x < left + regionWidth; x++) {
                bits[y * width + x] = true;
            }
        }
    }
}
