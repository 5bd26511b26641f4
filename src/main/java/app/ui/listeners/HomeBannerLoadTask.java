/*
 * Downloads an image off the UI thread and then shows it on the home screen. doInBackground
 * fetches the URL passed as the first execute argument and decodes it into a Bitmap, yielding null
 * on any failure. onPostExecute then acts by mode: mode 0 shows the bitmap in a non-cancelable
 * banner dialog, and any other mode sets it on the fragment's avatar view.
 */
package app.ui.listeners;

import app.adapter.DismissClickListener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.R;
import com.fennotro.HomeActivity;
import com.fennotro.ui.HomeFragment;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.net.URL;

public final class HomeBannerLoadTask extends AsyncTask {
    public final int mode;
    public final HomeFragment fragment;

    public HomeBannerLoadTask(HomeFragment homeFragment, int mode) {
        this.mode = mode;
        this.fragment = homeFragment;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        // params[0] must be the URL string. A missing argument throws before the try block, but a
        // malformed URL, an I/O error or a decode exception is caught, logged and turned into a
        // null result.
        Object[] url = params;
        switch (this.mode) {
            case 0:
                String str = (String) url[0];
                // Try-with-resources closes the stream whether or not decoding succeeds;
                // decodeStream itself returns null for data it cannot decode.
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(str))) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                String str2 = (String) url[0];
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(str2))) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        // Runs on the UI thread after the download; when context is null, nothing is shown.
        switch (this.mode) {
            case 0:
                // The result may be null after a failed download; the dialog is still built and
                // shown, only with an empty image.
                super.onPostExecute((Bitmap) result);
                HomeFragment homeFragment = this.fragment;
                if (homeFragment.context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(homeFragment.requireContext());
                    View inflate = LayoutInflater.from(homeFragment.requireContext()).inflate(R.layout.dialog_banner_image, null);
                    ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_close_banner);
                    ImageView imageView2 = (ImageView) inflate.findViewById(R.id.imageView);
                    Bitmap bitmap = (Bitmap) result;
                    imageView2.setImageBitmap(bitmap);
                    builder.setView(inflate);
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    // A ColorDrawable of 0 is fully transparent, so only the inflated layout shows
                    // around the image.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.show();
                    // With cancelable set to false, back presses and outside taps don't close the
                    // dialog, which leaves this close icon to dismiss it.
                    imageView.setOnClickListener(new DismissClickListener(dialog, 2));
                    HomeActivity.isVisible = Boolean.FALSE;
                    return;
                }
                return;
            default:
                super.onPostExecute((Bitmap) result);
                HomeFragment homeFragment2 = this.fragment;
                if (homeFragment2.context != null) {
                    // A null result clears the avatar image.
                    homeFragment2.avatarView.setImageBitmap((Bitmap) result);
                    return;
                }
                return;
        }
    }
}
