package com.example.goldenshield.wheel.view;

/**
 * 滚轮项单击事件
 */
public interface OnWheelClickedListener {

	/**
	 * 一个滚轮项被选中
	 * 
	 * @param wheel
	 *            触发的滚轮
	 * @param itemIndex
	 *            单击后触发滚轮项的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);

}
