/*
 * AutoCompleteTextView turned into a pick-only drop-down. Typing is disabled, filtering never
 * narrows the list, and the full option list opens on a click or when the view gains focus.
 */
package com.example.goldenshield.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * 不可输入的下拉选择框：点击或获得焦点时显示全部选项
 */
public class BetterSpinner extends AutoCompleteTextView {

	public BetterSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With no key listener the field cannot be typed into. Threshold 0 together with
		// enoughToFilter returning true lets the list open while the text is empty.
		setKeyListener(null);
		setThreshold(0);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDropDown();
			}
		});
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// showDropDown needs an attached window, and focus can arrive before attachment while the
		// token is still null.
		if (focused && getWindowToken() != null) {
			showDropDown();
		}
	}
}
