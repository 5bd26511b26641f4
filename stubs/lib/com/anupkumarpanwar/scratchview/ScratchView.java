package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the ScratchView library (not served): a grey scratch layer over the view that the
 * finger clears. After each stroke the share of cleared pixels is measured into w, and the whole
 * layer is cleared once half is scratched. Field names are those the app's scratch task
 * (MultiModeTask's scratch mode) uses: d the layer, e its canvas, v the reveal listener, w the
 * revealed share, x the number of measurements running.
 */
public class ScratchView extends View {

    /** Told when the card is revealed and when the revealed share changes. */
    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    public Bitmap d;
    public Canvas e;
    public IRevealListener v;
    public float w;
    public int x;
    private final Paint erasePaint = new Paint();
    private float lastX;
    private float lastY;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(48f);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRevealListener(IRevealListener listener) {
        this.v = listener;
    }

    public boolean isRevealed() {
        return w >= 0.33f;
    }

    /** Tells the listener the new revealed share, and that the card is revealed once it is. */
    public void a() {
        if (v != null) {
            v.onRevealPercentChangedListener(this, w);
            if (isRevealed()) {
                v.onRevealed(this);
            }
        }
    }

    /** Left, top, right and bottom of the scratch layer, in its own pixels. */
    public int[] getViewBounds() {
        return new int[] {0, 0, getWidth(), getHeight()};
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            d = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            e = new Canvas(d);
            e.drawColor(Color.LTGRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (d != null) {
            canvas.drawBitmap(d, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (e == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                e.drawLine(lastX, lastY, event.getX(), event.getY(), erasePaint);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int[] pixels = new int[d.getWidth() * d.getHeight()];
                d.getPixels(pixels, 0, d.getWidth(), 0, 0, d.getWidth(), d.getHeight());
                int cleared = 0;
                for (int pixel : pixels) {
                    if (Color.alpha(pixel) == 0) {
                        cleared++;
                    }
                }
                w = (float) cleared / pixels.length;
                if (w >= 0.5f) {
                    e.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
                a();
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
