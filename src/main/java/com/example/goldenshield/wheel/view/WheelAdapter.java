package com.example.goldenshield.wheel.view;

/**
 * 滚轮项目将由 WheelView 的适配器。
 */
public interface WheelAdapter {

	/**
	 * 获取项目的总数：
	 * 
	 * @return 项目的总数
	 */
	public int getItemsCount();

	/**
	 * 获取一个项目
	 * 
	 * @param index
	 *            所需项的索引
	 * @return 与给定索引对应的项目
	 */
	public String getItem(int index);

	/**
	 * 获取字符串，相应的适配器方法中项目长度最大的
	 * 
	 * @return 最长长度的字符串
	 */
	public int getMaximumLength();
}
