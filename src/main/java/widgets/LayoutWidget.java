package widgets;

/**
 * Library-internal piece (layout): a widget of a constraint layout: its horizontal/vertical size behaviours
 * (3 = match constraints), its size, ratio and baseline.
 */
public class LayoutWidget {
    public final int[] behaviors = new int[2];
    public final int[] matchDefaults = new int[2];
    public float ratio;
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    public int baseline;
    public boolean baselinePresent;

    public int currentWidth() {
        return width;
    }

    public int currentHeight() {
        return height;
    }

    public void applyWidth(int width) {
        this.width = Math.max(width, minWidth);
    }

    public void applyHeight(int height) {
        this.height = Math.max(height, minHeight);
    }

    public void applyBaseline(int baseline) {
        this.baseline = baseline;
    }
}
