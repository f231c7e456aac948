/*
 * The constructor calls initView, which reads the stored user id and inflates the shared base
 * layout. It keeps the title, the content frame and two extra controls in public fields, and both
 * extra controls start hidden. initData is an empty hook.
 */
package com.example.goldenshield.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.citypicker.CityPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BasePager {

	public Activity mActivity;
	public View mRootView;
	public FrameLayout flContent;
	public TextView tvTitle;
	public TextView tvPosition;
	public ImageView ivScan;
	public ImageButton btnMenu;
	public ImageLoader imageLoader;
	public String uid;

	public BasePager(Activity activity) {
		mActivity = activity;
		// initView is overridable and runs from the constructor before imageLoader is assigned, so
		// an override cannot use imageLoader yet.
		mRootView = initView();
		imageLoader = ImageLoader.getInstance();
	}

	// 初始化基本页面显示
	public View initView() {
		// uid defaults to "0" when no user is stored.
		uid = mActivity.getSharedPreferences("shield_user", Context.MODE_PRIVATE).getString("uid", "0");
		View view = View.inflate(mActivity, R.layout.base_pager, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		flContent = (FrameLayout) view.findViewById(R.id.fl_content);
		tvPosition = (TextView) view.findViewById(R.id.tv_select_location);
		// The location text starts hidden; once made visible, a tap opens CityPickerActivity.
		tvPosition.setVisibility(View.GONE);
		tvPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转页面
				mActivity.startActivity(new Intent(mActivity, CityPickerActivity.class));
			}
		});
		ivScan = (ImageView) view.findViewById(R.id.image_scan);
		ivScan.setVisibility(View.GONE);

		return view;
	}

	// 初始化数据
	public void initData() {

	}

}
