/*
 * Dialog with year and month wheels and an optional day wheel, covering 21 years from ten years
 * before the current year. The day wheel is rebuilt with the real length of the chosen month
 * whenever year or month changes. The confirm button reports year, zero-based month and one-based
 * day to the listener, passing null for the DatePicker argument.
 */
package com.example.goldenshield.wheel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.example.goldenshield.wheel.adapter.ArrayWheelAdapter;

import java.util.Calendar;

/**
 * 滚轮日期选择对话框：年、月（、日），点“确定”回调所选日期（月份从0开始）
 */
public class DatePickerDialog extends Dialog implements OnWheelChangedListener {
	/**
	 * Computed once when the dialog is created, so the year wheel runs from minYear to minYear +
	 * 20.
	 */
	private final int minYear = Calendar.getInstance().get(Calendar.YEAR) - 10;
	private final WheelView mYear, mMonth, mDay;

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	public DatePickerDialog(Context context, int theme, final OnDateSetListener listener,
			int year, int monthOfYear, int dayOfMonth, boolean showDay) {
		super(context, theme);
		mYear = wheel(labels(minYear, 21, "年"));
		mMonth = wheel(labels(1, 12, "月"));
		mDay = wheel(labels(1, 31, "日"));
		// Years become offsets from minYear: minYear + 3 is index 3. Years outside the range are
		// clamped to the first or last entry.
		mYear.setCurrentItem(year - minYear);
		mMonth.setCurrentItem(monthOfYear);
		// Runs before the day is set, so the day is clamped to the real month length: day 31 in a
		// 30-day month lands on index 29, day 30.
		updateDays();
		mDay.setCurrentItem(dayOfMonth - 1);
		// Listeners are added after setup, so the positioning above reports nothing. The day wheel
		// gets no listener because no other wheel depends on it.
		mYear.addChangingListener(this);
		mMonth.addChangingListener(this);
		WheelView.setDialogContent(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding minYear and 1 turns indexes back into calendar values. The month stays
				// zero-based, matching Calendar.
				listener.onDateSet(null, minYear + mYear.getCurrentItem(), mMonth.getCurrentItem(), mDay.getCurrentItem() + 1);
				dismiss();
			}
		}, showDay ? new WheelView[] { mYear, mMonth, mDay } : new WheelView[] { mYear, mMonth });
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Setting day 1 keeps a lenient Calendar from rolling into the next month, so
		// getActualMaximum sees the intended month, for example 29 for February in a leap year.
		c.set(minYear + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
		// Replacing the adapter clamps the current day without a change event, so day 31 becomes
		// day 30 after switching to a 30-day month.
		mDay.setViewAdapter(new ArrayWheelAdapter(getContext(), labels(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日")));
	}

	private WheelView wheel(String[] items) {
		WheelView wheel = new WheelView(getContext());
		wheel.setViewAdapter(new ArrayWheelAdapter(getContext(), items));
		return wheel;
	}

	private static String[] labels(int from, int count, String unit) {
		String[] labels = new String[count];
		for (int i = 0; i < count; i++) {
			labels[i] = (from + i) + unit;
		}
		return labels;
	}
}
