/*
 * Puts a StaggeredGridView inside the PullToRefreshBase container and tells the base when the grid
 * sits at its top or bottom edge. Pull-down is allowed once the first item is fully shown, or when
 * there is no adapter, no data or no child view. Pull-up readiness depends on the last rows, but
 * pull-up loading is switched off in the constructor. Both checks read the grid stored by
 * createRefreshableView.
 */
package com.zendatra.v5cg.pulltorefre;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.zendatra.v5cg.widget.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    private StaggeredGridView staggeredGridView;

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshStaggeredGridView(Context context) {
        this(context, null, 0);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The two shorter constructors delegate here, so pull-up loading is turned off whichever
        // constructor is used.
        setPullLoadEnabled(false);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        // The context and attrs arguments are ignored; the grid is built from this view's context
        // with no attributes and is kept for the edge checks.
        staggeredGridView = new StaggeredGridView(getContext());
        return staggeredGridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    /**
     * 判断第一个子View是否完全显示出来
     */
    private boolean isFirstItemVisible() {
        final Adapter adapter = staggeredGridView.getAdapter();

        //如果没有设置adapter那么认为数据是空的
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            final View firstVisibleChild = staggeredGridView.getChildCount() > 0 ?
                    staggeredGridView.getChildAt(0) : null;
            if (firstVisibleChild != null) {
                //判断第一个item是否完全显示
                return staggeredGridView.getFirstVisiblePosition() == 0 && firstVisibleChild.getTop() >= 0;
            }
        }
        //没有子View时视为已在顶部
        return true;
    }

    /**
     * 判断最后一个子item是否完全显示出来
     */
    private boolean isLastItemVisible() {
        final Adapter adapter = staggeredGridView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            int lastItemPostion = adapter.getCount() - 1;
            //获取可见到最后一个view
            int lastVisiblePostion = staggeredGridView.getLastVisiblePosition();
            // This accepts either the last or the second-to-last position. For example, with 10
            // items the last index is 9, and a last visible position of 8 passes.
            if (lastVisiblePostion >= lastItemPostion - 1) {
                int childIndex = lastVisiblePostion -
                        staggeredGridView.getFirstVisiblePosition();
                int childCount = staggeredGridView.getChildCount();
                // This clamps the index to an existing child. For example, first visible 5 and
                // last visible 9 give index 4, but with only 4 children the index becomes 3.
                int index = Math.min(childIndex, childCount - 1);
                final View lastVisibleChild = staggeredGridView.getChildAt(index);
                if (null != lastVisibleChild) {
                    return lastVisibleChild.getBottom() <= staggeredGridView.getBottom();
                }
            }
        }
        return false;
    }
}
