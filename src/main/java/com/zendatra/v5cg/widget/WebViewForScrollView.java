/*
 * A KQWebView measured with AT_MOST and a very large height, so it takes its full content height
 * inside a ScrollView. The shift by two keeps that size within a MeasureSpec's size bits.
 */
package com.zendatra.v5cg.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zendatra.v5cg.WebView.KQWebView;

/**
 * 在ScrollView中按内容全高显示的KQWebView
 */
public class WebViewForScrollView extends KQWebView {

	public WebViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
