/*
 * Holds a title with optional content, image and second content. Each constructor sets only the
 * fields it names, so the rest stay null, or 0 for mImage.
 */
package com.example.goldenshield.bean;

/**
 * 此处泛指 bean
 * 可显示：标题+内容
 * 可显示：标题+内容+图片
 * 可显示：标题+内容+网络图片
 * 可显示：标题+内容+网络图片+第二内容
 * 可显示：图片
 */
public class GenericBean {
	public String tvTitle;
	public String tvContent;
	public String mImageUrl;
	public int mImage;
	public String sencondContent;

	/**
	 * The String and int overloads choose between an image address stored in mImageUrl and an int
	 * image stored in mImage. Each constructor sets at most one of the two.
	 */
	public GenericBean(String title, String content, String imageUrl,
			String sencondContent) {
		this.tvTitle = title;
		this.tvContent = content;
		this.mImageUrl = imageUrl;
		this.sencondContent = sencondContent;
	}

	public GenericBean(String title, String content, int image,
			String sencondContent) {
		this.tvTitle = title;
		this.tvContent = content;
		this.mImage = image;
		this.sencondContent = sencondContent;
	}

	public GenericBean(String title, String content, String imageUrl) {
		this.tvTitle = title;
		this.tvContent = content;
		this.mImageUrl = imageUrl;
	}

	public GenericBean(String title, String content, int image) {
		this.tvTitle = title;
		this.tvContent = content;
		this.mImage = image;
	}

	public GenericBean(String title, int image) {
		this.tvTitle = title;
		this.mImage = image;
	}

	public GenericBean(String title) {
		this.tvTitle = title;
	}

	public GenericBean(String title, String content) {
		this.tvTitle = title;
		this.tvContent = content;
	}
}
