package com.example.goldenshield.wheel.view;

/**
 * 滚动事件监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 * 
	 * @param wheel
	 *            触发条件
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚动结束
	 * 
	 * @param wheel
	 *            触发条件
	 */
	void onScrollingFinished(WheelView wheel);
}
