/*
 * Computes a framing rectangle from the view's size whenever the size or the square setting
 * changes, and draws it in onDraw as four translucent bands around the rectangle plus a stroked
 * border. updateFramingRect is the only writer of framingRect and onDraw only reads it. Drawing is
 * skipped while the rectangle is null, which happens before a size is known or when either side is
 * zero.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Library-internal piece (QR scanner): the view finder laid over the camera preview. It darkens
 * everything outside its framing rectangle and draws a border round it; the rectangle is centred
 * and, when the finder is square, as wide as it is high.
 */
public class ScannerBaseView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private boolean squareViewFinder;
    private Rect framingRect;

    public ScannerBaseView(Context context) {
        super(context);
        maskPaint.setColor(0x60000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        borderPaint.setAntiAlias(true);
    }

    /**
     * Recomputes the rectangle at once instead of waiting for the next size change, so the new
     * shape shows on the next draw. Before layout getWidth() is 0, so the rectangle stays null.
     */
    public void setSquareViewFinder(boolean square) {
        this.squareViewFinder = square;
        updateFramingRect(getWidth(), getHeight());
        invalidate();
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateFramingRect(width, height);
    }

    /**
     * Example: a 1080x1920 view gives an 810x1440 frame. When square, the frame becomes 810x810 at
     * left 135 and top 555, centred by halving the leftover space.
     */
    private void updateFramingRect(int width, int height) {
        if (width <= 0 || height <= 0) {
            framingRect = null;
            return;
        }
        int frameWidth = width * 3 / 4;
        int frameHeight = height * 3 / 4;
        if (squareViewFinder) {
            frameWidth = Math.min(frameWidth, frameHeight);
            frameHeight = frameWidth;
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        framingRect = new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reads the field once into a local, so all five rectangles below use the same frame.
        Rect frame = framingRect;
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The top and bottom bands span the full width, while the side bands cover only the
        // frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }
}
