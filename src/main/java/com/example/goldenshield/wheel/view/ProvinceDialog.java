/*
 * Shows Constants.provinces in a grid inside a focusable PopupWindow at the bottom of the screen.
 * A tap writes the chosen entry into the given TextView and closes the popup.
 */
package com.example.goldenshield.wheel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.ViewHolder;
import com.example.goldenshield.view.MyGridView;

import java.util.Arrays;

/**
 * 车牌省份简称选择：底部弹出省份网格，点选后写入TextView
 */
public class ProvinceDialog {

	public void showPopwindow(Context context, final TextView tvProvince) {
		// Inflated with no root because the view becomes the popup's content, sized by the popup's
		// own width and height.
		View view = LayoutInflater.from(context).inflate(R.layout.poupwindow_province, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with a background drawable lets a touch outside the popup or the back
		// key dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// The popup is shown before the adapter is set; the grid fills in when it lays out.
		popupWindow.showAtLocation(tvProvince, Gravity.BOTTOM, 0, 0);
		// MyGridView measures every row, so the WRAP_CONTENT popup height fits the whole grid.
		MyGridView mGridView = (MyGridView) view.findViewById(R.id.gv_popup);
		// Wraps the array as a list for CommonAdapter; each item layout shows its province in
		// tv_province.
		mGridView.setAdapter(new CommonAdapter<String>(context, Arrays.asList(Constants.provinces), R.layout.item_province) {
			@Override
			public void convert(ViewHolder holder, String t) {
				holder.setText(R.id.tv_province, t);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// getItemAtPosition returns the adapter's string for that position, whichever row
				// view was clicked.
				tvProvince.setText((String) parent.getItemAtPosition(position));
				popupWindow.dismiss();
			}
		});
	}
}
