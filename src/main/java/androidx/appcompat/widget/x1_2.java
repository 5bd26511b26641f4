package androidx.appcompat.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.adapter.AppUtils;
import app.adapter.MultiTypeHolder;
import app.adapter.ResponseListener;

/**
 * The app's request (its first-commit callers also name it ApiRequest, ApiRequestHandler and ServerRequest; it is
 * not an appcompat class): b() posts the params as a form to the URL on the Volley queue, with the session token
 * as a bearer header, shows a progress dialog while it runs if asked, and hands the reply body to
 * MultiTypeHolder's reply gate, which ends the dialog through a(req), decrypts the body and calls the listener.
 * Fields a..g are the first commit's names (a context, b activity, c request text, e listener); MultiTypeHolder's
 * buildState reads them too.
 */
public class x1_2 {

    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;

    public final String url;
    public final HashMap<String, String> params;
    public final boolean showProgress;
    public ProgressDialog progress;

    public x1_2(Context context, Activity activity, String url, HashMap<String, String> params, ResponseListener listener, Boolean showProgress) {
        this.a = context;
        this.b = activity;
        this.c = url + " " + params;
        this.e = listener;
        this.url = url;
        this.params = params;
        this.showProgress = showProgress;
    }

    public void b() {
        Activity activity = (Activity) this.b;
        if (this.showProgress && activity != null && !activity.isFinishing()) {
            this.progress = new ProgressDialog(activity);
            this.progress.setCancelable(false);
            this.progress.show();
        }
        // The session's token as it is now: a logout clears AppUtils.token before the request goes out.
        String token = AppUtils.token;
        MultiTypeHolder gate = new MultiTypeHolder(this, 1);
        StringRequest request = new StringRequest(Request.Method.POST, this.url, gate::handleDecryptedResult, error -> {
            a(this);
            ((ResponseListener) this.e).onResponse("", true);
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                if (token != null) {
                    headers.put("Authorization", "Bearer " + token);
                }
                return headers;
            }
        };
        // A post moves money or sends an OTP, so it is sent once and never retried.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        request.setShouldCache(false);
        MultiTypeHolder.getInstance((Context) this.a).initImageLoader().add(request);
    }

    /**
     * Runs before each reply is handled: ends the progress dialog.
     */
    public static void a(x1_2 request) {
        if (request.progress != null && request.progress.isShowing()) {
            request.progress.dismiss();
        }
        request.progress = null;
    }
}
