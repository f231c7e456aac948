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
	public String str;
	public String str2;
	/**
	 * Each constructor fills only its own fields. The rest stay null or 0.
	 */
	public AdapterBean(int resourceImageId, String image) {
		imageId = resourceImageId;
		title = image;
	}
	/**
	 * Note the order: state goes into read and time into title.
	 */
	public AdapterBean(String state, String time) {
		read = state;
		title = time;
	}
	public AdapterBean(int resourceImageId,String title,String read) {
		imageId = resourceImageId;
		this.title = title;
		this.read = read;
	}
	public AdapterBean(String title,String read,String str) {
		this.title = title;
		this.read = read;
		this.str = str;
	}
	public AdapterBean(String title,String read,String str,String str2) {
		this.title = title;
		this.read = read;
		this.str = str;
		this.str2 = str2;
	}
	
}
