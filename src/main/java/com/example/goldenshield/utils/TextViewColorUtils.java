/*
 * Colours the first character of a TextView's text red, replacing the text with a spannable copy.
 */
package com.example.goldenshield.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewColorUtils {
	/**
	 * 给TextView设置某一个字体的颜色
	 * */
	public static void setTitleColor(TextView textView) {
			SpannableStringBuilder style = new SpannableStringBuilder(textView.getText().toString());
	        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
	        // Range 0 to 1 colours only the first character; on empty text setSpan throws because
	        // the end exceeds the length.
	        style.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        textView.setText(style);
	}
}
