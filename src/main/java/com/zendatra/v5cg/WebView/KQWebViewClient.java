package com.zendatra.v5cg.WebView;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of KQWebView: "webapp:" URLs from the injected scripts go to WebImageScript, image
 * requests are answered by LoadWebImageRequest.
 */
public class KQWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WebImageScript.instance().loadUrlHandler(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return LoadWebImageRequest.instance().loadImageRequest(url);
    }
}
