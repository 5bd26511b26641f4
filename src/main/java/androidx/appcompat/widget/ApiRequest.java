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
 * The app's request (not an appcompat class): send() posts the params as a form to the URL on the Volley queue,
 * with the session token as a bearer header, shows a progress dialog while it runs if asked, and hands the reply
 * body to MultiTypeHolder's reply gate, which ends the dialog through dismissProgress(request), decrypts the body
 * and calls the listener. MultiTypeHolder's buildState reads the fields too.
 */
public class ApiRequest {

    public Object context;
    public Object activity;
    public Object requestText;
    public Object d;
    public Object listener;
    public Object f;
    public Object g;

    public final String url;
    public final HashMap<String, String> params;
    public final boolean showProgress;
    public ProgressDialog progress;

    public ApiRequest(Context context, Activity activity, String url, HashMap<String, String> params, ResponseListener listener, Boolean showProgress) {
        this.context = context;
        this.activity = activity;
        this.requestText = url + " " + params;
        this.listener = listener;
        this.url = url;
        this.params = params;
        this.showProgress = showProgress;
    }

    public void send() {
        Activity activity = (Activity) this.activity;
        if (this.showProgress && activity != null && !activity.isFinishing()) {
            this.progress = new ProgressDialog(activity);
            this.progress.setCancelable(false);
            this.progress.show();
        }
        // The session's token as it is now: a logout clears AppUtils.token before the request goes out.
        String token = AppUtils.token;
        MultiTypeHolder gate = new MultiTypeHolder(this, 1);
        StringRequest request = new StringRequest(Request.Method.POST, this.url, gate::handleDecryptedResult, error -> {
            dismissProgress(this);
            ((ResponseListener) this.listener).onResponse("", true);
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
        MultiTypeHolder.getInstance((Context) this.context).initImageLoader().add(request);
    }

    /**
     * Runs before each reply is handled: ends the progress dialog.
     */
    public static void dismissProgress(ApiRequest request) {
        if (request.progress != null && request.progress.isShowing()) {
            request.progress.dismiss();
        }
        request.progress = null;
    }
}
