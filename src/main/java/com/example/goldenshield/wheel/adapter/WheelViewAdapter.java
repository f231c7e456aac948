/*
 * Contract for wheel data: an item view per index, a view for empty positions, an item count, and
 * registration of data-change observers.
 */
package com.example.goldenshield.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layoutable wheel view adapter interface
 */
public interface WheelViewAdapter {

	View getEmptyItem(View convertView, ViewGroup parent);

	View getItem(int index, View convertView, ViewGroup parent);

	int getItemsCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
