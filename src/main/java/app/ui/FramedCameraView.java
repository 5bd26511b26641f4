/*
 * Scanner view that forces a square viewfinder. After the base class draws, it paints one line of
 * text with an anti-aliased 40sp paint, which is set up once in the constructor.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import app.scanner.ScannerBaseView;

/**
 * FramedCameraView - square scanner view finder that also draws a text line below the framing rectangle
 */

public final class FramedCameraView extends ScannerBaseView {
    public final Paint textPaint = new Paint();

    public FramedCameraView(Context context) {
        super(context);
        //create paint object
        textPaint.setColor(-1);
        textPaint.setAntiAlias(true);

        // 40sp is converted to pixels with the display metrics, so the size scales with density
        // and the user's font scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40f, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        setSquareViewFinder(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw text
        Rect framingRect = this.getFramingRect();
        float xPos;
        float yPos;
        if (framingRect != null) {
            xPos = (float) framingRect.left;
            // The baseline sits one text height plus 10 pixels below the frame's bottom,
            // left-aligned with the frame. For example, a bottom of 800 and a text size of 120
            // give y 930.
            yPos = (float) framingRect.bottom + textPaint.getTextSize() + 10f;
        } else {
            // Without a framing rectangle, x is derived from the canvas height and y is fixed at
            // 10.
            xPos = (float) canvas.getHeight() - textPaint.getTextSize() - 10f;
            yPos = 10f;
        }
        canvas.drawText("", xPos, yPos, textPaint);
    }
}
