/*
 * Generic container that stacks a header, a content view built by the subclass and a footer, then
 * hides header and footer with negative padding. Touch handling decides when a vertical drag
 * belongs to this container rather than the content, scrolls the whole container to reveal the
 * header or footer, and switches their state by how far they are pulled out. Releasing past full
 * height, or an AbsListView coming to rest at its bottom with scroll loading on, puts a layout
 * into REFRESHING and calls the listener; the caller must end it with onPullDownRefreshComplete or
 * onPullUpRefreshComplete before another refresh can start.
 */
package com.zendatra.v5cg.pulltorefre;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendatra.v5cg.R;

/**
 * 下拉刷新、上拉加载的基类：头部和底部的LoadingLayout藏在内容上下，拖动时露出
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    //拖动距离与手指移动距离之比
    private static final float OFFSET_RADIO = 2.5f;

    private final LoadingLayout mHeaderLayout, mFooterLayout;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Pull-down refresh is on by default; pulling up and loading on scroll stay off until enabled.
     */
    private boolean mPullRefreshEnabled = true, mPullLoadEnabled, mScrollLoadEnabled;
    /**
     * mPullDown fixes the direction of the current drag when it starts and keeps it until release.
     */
    private boolean mIsBeingDragged, mPullDown;
    /**
     * mPullDistance is the revealed height in pixels after dividing finger travel by OFFSET_RADIO,
     * never below 0.
     */
    private float mLastMotionY, mPullDistance;

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Called from this constructor, so subclasses must build their view only from the
        // arguments, as their own fields are not yet set.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 gives the content all the space left after header and footer.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (mRefreshableView instanceof AbsListView) {
            ((AbsListView) mRefreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //滑动到底部自动加载
                    if (mScrollLoadEnabled && scrollState != SCROLL_STATE_TOUCH_SCROLL && !isRefreshing() && isReadyForPullUp()) {
                        startRefreshing(false);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public void onPullDownRefreshComplete() {
        complete(mHeaderLayout);
    }

    public void onPullUpRefreshComplete() {
        complete(mFooterLayout);
    }

    /**
     * Acts only while REFRESHING, so a second completion call, or one for a layout that never
     * refreshed, changes nothing.
     */
    private void complete(LoadingLayout layout) {
        if (layout.getState() == ILoadingLayout.State.REFRESHING) {
            layout.setState(ILoadingLayout.State.RESET);
            scrollTo(0, 0);
        }
    }

    private boolean isRefreshing() {
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING
                || mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    private void startRefreshing(boolean pullDown) {
        LoadingLayout layout = pullDown ? mHeaderLayout : mFooterLayout;
        layout.setState(ILoadingLayout.State.REFRESHING);
        // Scrolls so the whole content of the layout stays visible: negative y reveals the header
        // above, positive y the footer below.
        scrollTo(0, pullDown ? -layout.getContentSize() : layout.getContentSize());
        if (mRefreshListener != null) {
            if (pullDown) {
                mRefreshListener.onPullDownToRefresh(this);
            } else {
                mRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //负的padding把头部和底部移到可见区域之外，内容占满整个高度
        int top = -mHeaderLayout.getMeasuredHeight(), bottom = -mFooterLayout.getMeasuredHeight();
        // Padding is changed and measuring repeated only when header or footer height changed,
        // since measuring again on every pass is not needed. Example: a header measured at 80px
        // gives top padding -80, placing it just above the visible top edge.
        if (top != getPaddingTop() || bottom != getPaddingBottom()) {
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 手指移动超过touchSlop且内容已在顶部（或底部）时开始拖动
     */
    private boolean checkDrag(float y) {
        float deltaY = y - mLastMotionY;
        // Starts a drag only after the finger passes the touch slop, no refresh is running, and
        // the direction is allowed: moving down needs pull refresh enabled and the content at its
        // top, moving up needs pull load enabled and the content at its bottom.
        if (!mIsBeingDragged && Math.abs(deltaY) > mTouchSlop && !isRefreshing()
                && (deltaY > 0 ? mPullRefreshEnabled && isReadyForPullDown() : mPullLoadEnabled && isReadyForPullUp())) {
            mIsBeingDragged = true;
            mPullDown = deltaY > 0;
            mPullDistance = 0;
            // Resetting the last y here makes the slop distance itself count for nothing, so the
            // first dragging move adds 0 to the pull distance.
            mLastMotionY = y;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is never intercepted, so the content still gets taps and normal scrolls
                // until checkDrag claims the gesture.
                mLastMotionY = ev.getY();
                mIsBeingDragged = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev.getY());
            default:
                // After a drag starts, later events stay intercepted so they come to onTouchEvent.
                return mIsBeingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev.getY())) {
                    // Example: a finger moving 50px down adds 20px to the pull; with a 60px header
                    // content, 150px of finger travel reaches scale 1 and switches the header to
                    // RELEASE_TO_REFRESH.
                    float deltaY = (ev.getY() - mLastMotionY) / OFFSET_RADIO;
                    mLastMotionY = ev.getY();
                    // Moving back past the start clamps at 0, so a pull-down drag never reveals
                    // the footer.
                    mPullDistance = Math.max(0, mPullDistance + (mPullDown ? deltaY : -deltaY));
                    scrollTo(0, (int) (mPullDown ? -mPullDistance : mPullDistance));
                    LoadingLayout layout = mPullDown ? mHeaderLayout : mFooterLayout;
                    layout.onPull(mPullDistance / layout.getContentSize());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    LoadingLayout layout = mPullDown ? mHeaderLayout : mFooterLayout;
                    // Only a layout pulled out at least its full content height starts refreshing;
                    // any shorter pull resets and scrolls back.
                    if (layout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing(mPullDown);
                    } else {
                        layout.setState(ILoadingLayout.State.RESET);
                        scrollTo(0, 0);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * 列表的第一项是否完全显示
     */
    static boolean isFirstItemVisible(AbsListView view) {
        // An empty list counts as at the top; otherwise item 0 must be shown and its top not cut
        // off above the list edge.
        return view.getChildCount() == 0 || view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0;
    }

    /**
     * 列表的最后一项是否完全显示
     */
    static boolean isLastItemVisible(AbsListView view) {
        int count = view.getChildCount();
        // As && binds tighter than ||, this is: empty list, or the adapter's last item is shown
        // with its bottom not below the list's height.
        return count == 0 || view.getLastVisiblePosition() == view.getCount() - 1
                && view.getChildAt(count - 1).getBottom() <= view.getHeight();
    }

    /**
     * 头部（下拉刷新）或底部（上拉加载）的提示布局
     */
    static class LoadingLayout extends FrameLayout implements ILoadingLayout {

        private final boolean mHeader;
        private final View mContent, mProgressBar;
        private final TextView mHintView;
        /**
         * State starts at NONE, so the first onPull always sets a state and its hint text.
         */
        private State mState = State.NONE;

        LoadingLayout(Context context, boolean header) {
            super(context);
            mHeader = header;
            if (header) {
                inflate(context, R.layout.pull_to_refresh_header, this);
                mContent = findViewById(R.id.pull_to_refresh_header_content);
                mProgressBar = findViewById(R.id.pull_to_refresh_header_progressbar);
                mHintView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
            } else {
                inflate(context, R.layout.pull_to_load_footer, this);
                mContent = findViewById(R.id.pull_to_load_footer_content);
                mProgressBar = findViewById(R.id.pull_to_load_footer_progressbar);
                mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
            }
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public void setState(State state) {
            mState = state;
            // The progress bar is shown only while REFRESHING; every other state hides it.
            mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
            if (state == State.REFRESHING) {
                mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
            } else if (state == State.RELEASE_TO_REFRESH) {
                mHintView.setText(mHeader ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready);
            } else {
                mHintView.setText(mHeader ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_header_hint_normal2);
            }
        }

        @Override
        public int getContentSize() {
            // Uses the height of the inner content view, which is what must be revealed before a
            // release refreshes.
            return mContent.getHeight();
        }

        /**
         * 拉出的距离达到内容高度（scaleOfLayout >= 1）时松开即可刷新
         */
        @Override
        public void onPull(float scaleOfLayout) {
            State state = scaleOfLayout >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            // Setting the state only when it changes avoids rewriting the hint text on every move.
            if (state != mState) {
                setState(state);
            }
        }
    }
}
