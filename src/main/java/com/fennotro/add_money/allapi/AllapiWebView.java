/*
 * Loads the "url" extra in a full-screen WebView with JavaScript enabled, and the up arrow acts as
 * Back.
 */
package com.fennotro.add_money.allapi;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.ActivityBase;

/**
 * Shows the payment page of an order (the "url" extra of AllapiCreateOrder) in a WebView.
 */
public class AllapiWebView extends ActivityBase {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the pages a link opens inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves the same as the system Back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
