package com.zendatra.v5cg.region;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 回调方法在滚动开始前被调用
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 回调方法在滚动结束后被调用
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
