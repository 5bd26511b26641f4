package app.web;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the pages a WebView opens inside that WebView (kind 1: the app's web page screen). */
public class PageLoadClient extends WebViewClient {

    public final Activity activity;
    public final int kind;

    public PageLoadClient(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        return true;
    }
}
