package com.zendatra.v5cg.region;

/**
 * 滚动时事件
 */
public interface OnWheelChangedListener {
	/**
	 * 回调方法
	 * @param wheel 触发该事件的WheelView对象
	 * @param oldValue 原值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
