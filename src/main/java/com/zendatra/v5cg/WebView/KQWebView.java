/*
 * Wraps WebView so that HTML passed to either loadData method first gets a ready-event script from
 * the WebImageScript singleton, with this view registered as the receiver. When that script's
 * result is dispatched back to onScriptResult, it is passed on to whatever listener was set
 * through onReadyCallback. Pages opened with loadUrl are not rewritten.
 */
package com.zendatra.v5cg.WebView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class KQWebView extends WebView implements WebImageScript.ScriptCallback{

    /**
     * Stays null until onReadyCallback is called; results that arrive while it is null are dropped
     * by onScriptResult.
     */
    private WebImageScript.ScriptCallback mReadyCallback;//web load 完成回调

    //图片浏览开关
    public boolean pictureBrowsingEnable=true;

    public KQWebView(Context context) {
        super(context);
    }

    public KQWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KQWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KQWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public KQWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Each load registers this view under a fresh ID, so loading twice leaves two map entries
        // that point at it until WebImageScript.removeCallbacks is called with this view.
        String tempData = WebImageScript.instance().installWebReadyToHtml(data,this);
        super.loadData(tempData, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
        String tempData = WebImageScript.instance().installWebReadyToHtml(data,this);
        super.loadDataWithBaseURL(baseUrl, tempData, mimeType, encoding, failUrl);
    }

    /**
     * 设置web_load 完成的回调
     * @param callback
     */
    public void onReadyCallback(WebImageScript.ScriptCallback callback){
            mReadyCallback=callback;
    }



    @Override
    public void onScriptResult(String result) {
        if(mReadyCallback!=null){
            mReadyCallback.onScriptResult(result);
        }
    }



}
