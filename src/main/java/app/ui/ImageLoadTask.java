/*
 * Downloads a bitmap off the main thread and places it according to mode. Modes 0 and 1 take an
 * OperatorInfo and fetch its icon relative to ApiUrls.baseUrl. On the UI thread they then replace
 * the entry with the same id in the owner's operators list with a copy that carries the bitmap.
 * Mode 2, set by the HomeFragment constructor, fetches a complete URL and puts the bitmap into the
 * given ImageView. The view field carries the item or view from doInBackground to onPostExecute.
 */
package app.ui;

import app.adapter.ApiUrls;
import app.adapter.OperatorInfo;
import base.ActivityBase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.Service;
import com.fennotro.ui.HomeFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Mode 0 fills MobilePrepaid.operators. Mode 1 fills Service.operators. Any other mode (2 from
 * the HomeFragment constructor) takes a URL string and sets the result on an ImageView.
 */
public final class ImageLoadTask extends AsyncTask {
    /**
     * The ActivityBase constructor takes this from the caller; the HomeFragment constructor fixes
     * it at 2.
     */
    public final int mode;
    public final Object owner;
    /**
     * In mode 2 this holds the ImageView from construction. In modes 0 and 1 it holds the
     * OperatorInfo that doInBackground stores for onPostExecute.
     */
    public Object view;

    // AsyncTask hooks
    @Override
    public Object doInBackground(Object[] params) {
        switch (mode) {
        case 0: {
            OperatorInfo item = (OperatorInfo) params[0];
            view = item;
            // An operator whose icon equals the empty string skips the network and yields null.
            // onPostExecute still stores that null as the entry's bitmap.
            if (!item.icon.equals("")) {
                String url = ApiUrls.baseUrl + ((OperatorInfo) view).icon;
                // The stream is opened through the Firebase Performance wrapper so the request is
                // measured. Try-with-resources closes the stream whether or not decoding succeeds.
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                    Bitmap mIcon11 = BitmapFactory.decodeStream(in);
                    return mIcon11;
                } catch (Exception e) {
                    // Any failure, whether a bad URL, a network error or a decode error, is only
                    // printed, and the method goes on to return null.
                    e.printStackTrace();
                }
            }

            return null;
        }
        case 1: {
            OperatorInfo item = (OperatorInfo) params[0];
            view = item;
            if (!item.icon.equals("")) {
                String url = ApiUrls.baseUrl + ((OperatorInfo) view).icon;
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                    Bitmap mIcon11 = BitmapFactory.decodeStream(in);
                    return mIcon11;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
        default: {
            // In this mode params[0] is a complete URL, and baseUrl is not prefixed.
            String url = (String) params[0];
            Bitmap logo = null;
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                logo = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return logo;
        }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (mode) {
        case 0: {
            super.onPostExecute(result);
            OperatorInfo cached = (OperatorInfo) this.view;
            // A new OperatorInfo is built with the same id, name and icon plus the downloaded
            // bitmap; the cached object itself is not changed.
            OperatorInfo updated = new OperatorInfo(cached.id, cached.name, cached.icon, (Bitmap) result);
            ArrayList<OperatorInfo> list = ((MobilePrepaid) this.owner).operators;
            int index = -1;
            // Linear search by id that stops at the first match, so with duplicate ids only the
            // first entry is replaced.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(cached.id)) {
                    index = i;
                    break;
                }
            }
            list.set(index, updated);
            return;
        }
        case 1: {
            super.onPostExecute(result);
            OperatorInfo cached = (OperatorInfo) this.view;
            OperatorInfo updated = new OperatorInfo(cached.id, cached.name, cached.icon, (Bitmap) result);
            ArrayList<OperatorInfo> list = ((Service) this.owner).operators;
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(cached.id)) {
                    index = i;
                    break;
                }
            }
            list.set(index, updated);
            return;
        }
        default:
            super.onPostExecute(result);
            // The bitmap is applied only while the fragment's context is non-null.
            if (((HomeFragment) this.owner).context != null) {
                ((ImageView) this.view).setImageBitmap((Bitmap) result);
            }
            return;
        }
    }

    // Constructor
    public ImageLoadTask(ActivityBase owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
        this.view = null;
    }

    /**
     * Used only for mode 2, where the target view is known before execution.
     */
    public ImageLoadTask(HomeFragment owner, ImageView view) {
        super();
        this.mode = 2;
        this.owner = owner;
        this.view = view;
    }
}
