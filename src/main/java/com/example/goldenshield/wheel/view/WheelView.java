/*
 * Minimal vertical wheel: a LinearLayout showing five rows centred on the current item, with blank
 * rows past either end, rebuilt from the adapter after every change. Dragging moves one item per
 * row height of finger travel, and tapping moves to the tapped row. Each change of currentItem
 * made through setCurrentItem is passed to every registered OnWheelChangedListener.
 * setDialogContent places several wheels side by side in a dialog above a confirm button.
 */
package com.example.goldenshield.wheel.view;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.goldenshield.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项及上下各几项，中间一行为当前项；拖动按整项滚动，单击选中一项
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * Odd, so one row is in the middle, with visibleItems / 2 (here 2) rows on each side.
	 */
	private final int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	/**
	 * The finger's Y at the last whole-row step, so movement of less than a row carries over into
	 * later MOVE events.
	 */
	private float lastY;
	/**
	 * Set once a drag has moved at least one row, so the closing UP is not also treated as a tap.
	 */
	private boolean scrolling;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		// Re-clamps currentItem against the new item count and redraws. setCurrentItem itself
		// rebuilds and notifies only when the clamped index differs.
		@Override
		public void onChanged() {
			setCurrentItem(currentItem);
			rebuild();
		}
	};

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/** The wheel dialogs' content: the wheels side by side, then a "确定" button. */
	public static void setDialogContent(Dialog dialog, View.OnClickListener onOk, WheelView... wheels) {
		Context context = dialog.getContext();
		// requestWindowFeature must come before setContentView, which is why it runs first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout row = new LinearLayout(context);
		for (WheelView wheel : wheels) {
			// Zero width with weight 1 splits the row evenly among the wheels.
			row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(onOk);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(row);
		root.addView(ok);
		dialog.setContentView(root);
		// Done after setContentView so the window spans the full width and is only as tall as its
		// content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Only one adapter is observed at a time; the old one is unregistered first.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		viewAdapter.registerDataSetObserver(dataObserver);
		// Clamping here changes the index directly and fires no change event, even when the index
		// moves.
		currentItem = fit(currentItem);
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int old = currentItem;
		// Out-of-range indexes clamp to the ends: with 12 items, -3 becomes 0 and 15 becomes 11.
		currentItem = fit(index);
		if (old != currentItem) {
			rebuild();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private boolean isValid(int index) {
		return index >= 0 && index < viewAdapter.getItemsCount();
	}

	private int fit(int index) {
		// With an empty adapter this returns max(0, -1) = 0.
		return Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
	}

	private void rebuild() {
		removeAllViews();
		for (int i = 0; i < visibleItems; i++) {
			// Row i shows item currentItem + i - 2. With currentItem 0, rows 0 and 1 are blank and
			// row 2 holds item 0.
			int index = currentItem + i - visibleItems / 2;
			// Rows are made afresh on each rebuild; passing null means no view reuse.
			View item = isValid(index) ? viewAdapter.getItem(index, null, this) : viewAdapter.getEmptyItem(null, this);
			if (i == visibleItems / 2) {
				item.setBackgroundColor(0x3300A0E9);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout the row height would be zero, so touches go to the default handling.
		if (getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		float rowHeight = (float) getHeight() / visibleItems;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Upward travel gives positive steps and moves to later items. The cast truncates
			// toward zero, so 2.7 rows moves two items and keeps 0.7 of a row for later.
			int steps = (int) ((lastY - event.getY()) / rowHeight);
			if (steps != 0) {
				scrolling = true;
				// Only whole rows are taken out of lastY, so the remainder carries forward.
				lastY -= steps * rowHeight;
				setCurrentItem(currentItem + steps);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!scrolling) {
				// A tap picks the row under the finger. With rows 40 pixels high, a tap at y = 130
				// is row 3, one below the middle, so currentItem advances by one.
				setCurrentItem(currentItem + (int) (event.getY() / rowHeight) - visibleItems / 2);
			}
			break;
		}
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
