/*
 * After each finished page, compares the back and forward availability with the last known state
 * and sends a separate event for each one that changed.
 */
package com.belbera.tomsimbiss;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyWebViewClient extends WebViewClient {

    WebView mWebView;
    boolean mCanGoBack;
    boolean mCanGoForward;

    MyWebViewClient(WebView v) {
        this.mWebView = v;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        boolean back = webView.canGoBack();
        boolean frwd = webView.canGoForward();

        // Both flags start false, so the first page that gains back history fires once. Unchanged
        // states send nothing.
        if (back != mCanGoBack) {
            RapaGUI.doRapaGUIEvent(webView, -2147483523, 0);
            mCanGoBack = back;
        }

        if (frwd != mCanGoForward) {
            RapaGUI.doRapaGUIEvent(webView, -2147483524, 0);
            mCanGoForward = frwd;
        }


    }
}
