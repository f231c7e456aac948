/*
 * Holds one row for a shared list adapter. Each constructor fills only the fields its row layout
 * shows, leaving the rest null, or 0 for imageId.
 */
package com.example.goldenshield.bean;

/**
 * 自定义的万能的适配器使用的bean
 * 主界面图片的名字
 * 可显示：图片+图片标题
 * 可显示：一行图片标签+一行时间
 * 可显示：一行标题+一行内容  查询结果中使用
 * 可显示：一行标题+一行内容+一行内容
 * 可显示：一行标题+一行内容+一行内容+一行时间
 */
public class AdapterBean {
	public String title;
	public int imageId;
	public String read;
	public String state;
	public String time;
	public AdapterBean(int resourceImageId, String title) {
		imageId = resourceImageId;
		this.title = title;
	}
	/**
	 * The argument order is read then title, the reverse of the other constructors, so swapping
	 * them puts each text in the wrong field.
	 */
	public AdapterBean(String read, String title) {
		this.read = read;
		this.title = title;
	}
	public AdapterBean(int resourceImageId,String title,String read) {
		imageId = resourceImageId;
		this.title = title;
		this.read = read;
	}
	public AdapterBean(String title,String read,String state) {
		this.title = title;
		this.read = read;
		this.state = state;
	}
	public AdapterBean(String title,String read,String state,String time) {
		this.title = title;
		this.read = read;
		this.state = state;
		this.time = time;
	}
	
}
