package com.zendatra.v5cg.widget;

import android.content.Context;
import android.util.AttributeSet;

public class StaggeredGridView extends com.etsy.android.grid.StaggeredGridView {

	public StaggeredGridView(Context context) {
		super(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
