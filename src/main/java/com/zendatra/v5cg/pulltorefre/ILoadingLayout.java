/*
 * Contract for a refresh header or footer: it reports and accepts a State, gives its content size,
 * and receives a float pull scale.
 */
package com.zendatra.v5cg.pulltorefre;

public interface ILoadingLayout {

    public static enum State {
        NONE, //无状态
        RESET, //重置状态
        PULL_TO_REFRESH, //下拉刷新状态
        RELEASE_TO_REFRESH, //释放即可刷新状态
        REFRESHING, //正在刷新
        @Deprecated
        LOADING, //加载
        NO_MORE_DATA;//没有更多
    }

    public State getState();

    public void setState(State state);

    public int getContentSize();

    public void onPull(float scaleOfLayout);
}
