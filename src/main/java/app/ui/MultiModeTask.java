/*
 * Runs one of two kinds of background work, chosen by mode. Modes 0 to 3 download an image from
 * the URL passed to execute and show it in a fixed image view on one specific screen. Any other
 * mode works on a ScratchView. doInBackground measures what share of a bitmap region's bytes are
 * zero, and onPostExecute stores that fraction on the view and clears the whole view once it
 * reaches 0.5. The target given at construction must match the class each mode casts to.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;


import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.home.RTToRTTransferPayment;
import com.fennotro.home.RetailerQRView;
import com.fennotro.reports.TodaysSalesReport;
import com.fennotro.ui.ProfileFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

public final class MultiModeTask extends AsyncTask {
    /**
     * 0 is RTToRTTransferPayment, 1 RetailerQRView, 2 TodaysSalesReport and 3 ProfileFragment. Any
     * other value selects the ScratchView branch.
     */
    public final int mode;
    public final Object target;

    // AsyncTask hooks
    @Override
    public Object doInBackground(Object[] params) {
        switch (mode) {
        case 0: {
            // Cases 0 to 3 run this same download and differ only in onPostExecute. A failed fetch
            // returns null, and that null is still passed to setImageBitmap.
            String url = (String) params[0];
            Bitmap logo = null;
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                logo = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return logo;
        }
        case 1: {
            String url = (String) params[0];
            Bitmap logo = null;
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                logo = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return logo;
        }
        case 2: {
            String url = (String) params[0];
            Bitmap logo = null;
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                logo = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return logo;
        }
        case 3: {
            String url = (String) params[0];
            Bitmap logo = null;
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                logo = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return logo;
        }
        default: {
            // The four integers passed to execute are x, y, width and height for
            // Bitmap.createBitmap. For example, (10, 20, 100, 50) copies a 100 by 50 region
            // starting at (10, 20).
            Integer[] coords = (Integer[]) params;
            ScratchView view = (ScratchView) target;
            float result = 0.0f;
            try {
                Bitmap bitmap = Bitmap.createBitmap(view.d, coords[0], coords[1], coords[2], coords[3]);
                byte[] arrayForByteBuffer;
                if (bitmap == null) {
                    // A null bitmap is reported as a fraction of 0.
                    result = 0.0f;
                } else {
                    // Share of zero bytes in the region, taken as the scratched-off fraction
                    int height = bitmap.getHeight();
                    // Row bytes times height covers the whole pixel buffer, including any row
                    // padding, so copyPixelsToBuffer has room for every row.
                    ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * height);
                    bitmap.copyPixelsToBuffer(buffer);
                    arrayForByteBuffer = buffer.array();
                    int clearedCount = 0;
                    int i = arrayForByteBuffer.length;
                    int byteTotal = arrayForByteBuffer.length;

                    for (int index = 0; index < byteTotal; ++index) {
                        // Bytes are counted one by one across all channels. With 4 bytes per
                        // pixel, an all-zero pixel adds 4 and a pixel with some zero channels adds
                        // fewer.
                        if (arrayForByteBuffer[index] == 0) {
                            ++clearedCount;
                        }
                    }

                    // For example, 3000 zero bytes out of 20000 give 0.15. i equals byteTotal, so
                    // the divisor is the full buffer length.
                    result = (float) clearedCount / i;
                }
                return result;
            } finally {
                // Runs after a normal return and after any exception from createBitmap or the
                // copy, so the decrement happens once per call.
                view.x--;
            }
        }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (mode) {
        case 0: {
            Bitmap logo = (Bitmap) result;
            super.onPostExecute(logo); ((RTToRTTransferPayment) this.target).imageView.setImageBitmap(logo);
            return;
        }
        case 1: {
            Bitmap logo = (Bitmap) result;
            super.onPostExecute(logo); ((RetailerQRView) this.target).imageView.setImageBitmap(logo);
            return;
        }
        case 2: {
            Bitmap logo = (Bitmap) result;
            super.onPostExecute(logo); ((TodaysSalesReport) this.target).logoImage.setImageBitmap(logo);
            return;
        }
        case 3: {
            Bitmap logo = (Bitmap) result;
            super.onPostExecute(logo); ((ProfileFragment) this.target).profileImage.setImageBitmap(logo);
            return;
        }
        default: {
            // Holds the zero-byte fraction returned by doInBackground.
            Float coords = (Float) result;
            ScratchView view = (ScratchView) target;
            // Once view.w has reached 0.33, later results change nothing. Below that, each new
            // fraction replaces the stored one.
            if (!(view.w >= 0.33)) {
                float previous = view.w;
                view.w = coords.floatValue();
                if (previous != coords.floatValue()) {
                    ((ScratchView.IRevealListener) view.v).getClass();
                    // Once half is scratched, clear the whole view
                    if (coords.floatValue() >= 0.5) {
                        // Offsetting the centre by half the size lands exactly back on the bounds.
                        // For example, bounds (0, 0, 300, 200) give cx 150 and cy 100, and a
                        // cleared rectangle of (0, 0, 300, 200).
                        int[] bounds = view.getViewBounds();
                        int left = bounds[0];
                        int top = bounds[1];
                        int right = bounds[2];
                        int bottom = bounds[3];
                        int width = right - left;
                        int height = bottom - top;
                        int cx = left + width / 2;
                        int cy = top + height / 2;
                        int drawLeft = cx - width / 2;
                        int drawTop = cy - height / 2;
                        Paint clearPaint = new Paint();
                        // The CLEAR mode sets every pixel the rectangle covers to fully
                        // transparent.
                        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        view.e.drawRect(drawLeft, drawTop, drawLeft + width, drawTop + height, clearPaint);
                        view.a();
                        view.invalidate();
                    }
                }

                if (view.w >= 0.33) {
                    view.v.getClass();
                }
            }
            return;
        }
        }
    }

    // Constructor
    public MultiModeTask(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }
}
