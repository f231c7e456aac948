package com.example.goldenshield.wheel.view;

/**
 * 滚轮改变时触发的回调
 */
public interface OnWheelChangedListener {

	/**
	 * 
	 * @param wheel
	 *            触发回调的滚轮
	 * @param oldValue
	 *            旧值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
