/*
 * Loads the URL from the intent extras into a JavaScript-enabled WebView and shows the title above
 * it. The page is reported to StatService as visible between onResume and onPause.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.R;

/**
 * Shows the page under URL_KEY with the title under TITLE_KEY (the title may be absent).
 */
public class WebViewActivity extends Activity {
    public static final String URL_KEY = "URL_KEY";
    public static final String TITLE_KEY = "TITLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.tv_title_webView)).setText(getIntent().getStringExtra(TITLE_KEY));
        WebView webView = (WebView) findViewById(R.id.webView_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }

    public void clickBack(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same page name, so the library can pair them into one
        // visit.
        StatService.onPageStart(this, "page-网页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-网页");
    }
}
