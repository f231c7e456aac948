/*
 * Shows the signed-in user's portrait, name, phone and address, all read once in onCreate from the
 * private SharedPreferences file named by Constants.SHILED. Nothing here writes those values, so
 * the screen shows whatever was stored before it opened.
 */
package com.example.goldenshield.mine.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.global.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

//个人信息
public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		((TextView) findViewById(R.id.tv_title)).setText("个人信息");
		SharedPreferences sp = getSharedPreferences(Constants.SHILED, MODE_PRIVATE);
		// A missing portrait key passes null to ImageLoader. Missing text keys fall back to empty
		// strings, so only the label prefix shows.
		ImageLoader.getInstance().displayImage(sp.getString("portrait", null),
				(ImageView) findViewById(R.id.iv_user_portrait));
		((TextView) findViewById(R.id.tv_user_name)).setText("用户名：" + sp.getString("userName", ""));
		((TextView) findViewById(R.id.tv_user_phone)).setText("手机号：" + sp.getString("phone", ""));
		((TextView) findViewById(R.id.tv_user_address)).setText("地址：" + sp.getString("address", ""));
	}
}
