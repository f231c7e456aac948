/*
 * Subclass of the uk.co.senab PhotoView zoomable image view with only the XML-inflation
 * constructor.
 */
package com.example.goldenshield.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的图片显示控件
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
