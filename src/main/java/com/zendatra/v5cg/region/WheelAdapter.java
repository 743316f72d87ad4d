package com.zendatra.v5cg.region;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
    /**
     * 获取要显示的条目
     * @return 根据index返回指定条目
     */
    String getItem(int index);
    
    /**
     * 获取要显示的条目数
     * @return 返回要展示的条目数
     */
    int getItemsCount();
    
    /**
     * 获取条目的最大长度
     * @return 条目的最大长度
     */
    int getMaximumLength();
}
