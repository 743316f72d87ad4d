/*
 * Pull-to-refresh wrapper around a ListView created in code; pulling down is allowed when the
 * first row is fully shown and pulling up when the last row's bottom lies inside the list, using
 * the shared checks in PullToRefreshBase.
 */
package com.zendatra.v5cg.pulltorefre;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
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
