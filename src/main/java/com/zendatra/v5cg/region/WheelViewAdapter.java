package com.zendatra.v5cg.region;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器接口
 */
public interface WheelViewAdapter {
    /**
     * 获取总的条目数
     * @return 返回要显示的条目总数
     */
    int getItemsCount();
    
    /**
     *
     * 返回给定索引的条目
     * @param index 要返回的条目索引
     * @param convertView 用于重复利用的视图
     * @param parent 父视图
     * @return 根据索引返回指定条目
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 返回一个空的条目
     * @param convertView view 用于重复利用
     * @param parent 父视图
     * @return 用于显示的空条目
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册一个观察者
     * @param observer the observer to be registered
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer
     * @param observer the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
