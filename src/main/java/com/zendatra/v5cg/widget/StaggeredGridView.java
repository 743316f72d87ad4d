/*
 * Plain subclass of the library's staggered grid, with only the Context constructor.
 */
package com.zendatra.v5cg.widget;

import android.content.Context;

public class StaggeredGridView extends com.etsy.android.grid.StaggeredGridView {

	public StaggeredGridView(Context context) {
		super(context);
	}
}
