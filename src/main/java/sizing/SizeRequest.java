package sizing;

/**
 * Library-internal piece (layout): one measure request of a widget, and what the measurer answered.
 */
public final class SizeRequest {
    public int horizontalMode;
    public int verticalMode;
    public int width;
    public int height;
    public boolean needsRemeasure;
    public int strategy;
    public int resultWidth;
    public int resultHeight;
    public boolean hasBaseline;
    public int resultBaseline;
}
