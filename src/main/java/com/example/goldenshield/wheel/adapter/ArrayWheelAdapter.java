/*
 * Feeds a fixed string array to a WheelView, making each item a centred, single-line, 18sp
 * TextView with 8dp of vertical padding. Observers registered by the wheel are kept in a
 * DataSetObservable.
 */
package com.example.goldenshield.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 字符串数组滚轮适配器，每项是一个居中的TextView
 */
public class ArrayWheelAdapter implements WheelViewAdapter {
	private final Context context;
	private final String[] items;
	private final DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Blank slots above the first item and below the last use the same styling with empty
		// text, so every row has the same height.
		return textView(convertView, "");
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// index must lie within 0 to getItemsCount() - 1. WheelView checks this before calling and
		// asks for an empty item otherwise.
		return textView(convertView, items[index]);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	private TextView textView(View convertView, String text) {
		// convertView is reused only if it is a TextView. WheelView passes null, so a new view is
		// made each time.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 8dp converted by density and truncated: 24 pixels at density 3.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, padding, 0, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine();
		tv.setTextSize(18);
		tv.setText(text);
		return tv;
	}
}
