/*
 * Fills the screen with a WebView and loads the URL passed in the "url" extra.
 */
package com.ixvevo.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page from the "url" extra inside the app.
 */
public class WebViewActivity extends FoodActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient, links the page follows would leave the app; this client keeps
        // them in this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
