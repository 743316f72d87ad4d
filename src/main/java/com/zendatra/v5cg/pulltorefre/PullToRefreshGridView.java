/*
 * Pull-to-refresh wrapper around a GridView created in code; pulling down is allowed when the
 * first cell is fully shown and pulling up when the last cell's bottom lies inside the grid, using
 * the shared checks in PullToRefreshBase.
 */
package com.zendatra.v5cg.pulltorefre;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible(getRefreshableView());
    }
}
