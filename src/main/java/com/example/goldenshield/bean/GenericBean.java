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
	 * The type of the third argument decides the image: a String is kept as mImageUrl, and an int
	 * as the mImage resource id.
	 */
	public GenericBean(String image, String image2, String image3,
			String sencondContent) {
		this.tvTitle = image;
		this.tvContent = image2;
		this.mImageUrl = image3;
		this.sencondContent = sencondContent;
	}

	public GenericBean(String image, String image2, int image3,
			String sencondContent) {
		this.tvTitle = image;
		this.tvContent = image2;
		this.mImage = image3;
		this.sencondContent = sencondContent;
	}

	public GenericBean(String image, String image2, String image3) {
		this.tvTitle = image;
		this.tvContent = image2;
		this.mImageUrl = image3;
	}

	public GenericBean(String image, String image2, int image3) {
		this.tvTitle = image;
		this.tvContent = image2;
		this.mImage = image3;
	}

	public GenericBean(String title, int image) {
		this.tvTitle = title;
		this.mImage = image;
	}

	/**
	 * Fields a constructor does not set stay null, or 0 for mImage.
	 */
	public GenericBean(String title) {
		this.tvTitle = title;
	}

	public GenericBean(String title, String read) {
		this.tvTitle = title;
		this.tvContent = read;
	}
}
