/*
 * Settings screen with three actions. Help opens OpinionActivity. Logout clears the saved
 * credentials and some profile fields and marks the user as logged out. Exit finishes every
 * activity registered with MApplication.
 */
package com.example.goldenshield.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.application.MApplication;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.global.Constants;

//设置：帮助、退出登录、退出
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.tv_title)).setText("设置");
		findViewById(R.id.tv_help).setOnClickListener(this);
		findViewById(R.id.tv_logout).setOnClickListener(this);
		findViewById(R.id.tv_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_help:
			startActivity(new Intent(this, OpinionActivity.class));
			break;
		case R.id.tv_logout:
			// Removes uid and password from "shield_user" and sets not_login back to "true", so
			// screens that read it, such as ApplyFlowActivity, ask for login again. The phone and
			// address saved at login are left in place.
			getSharedPreferences("shield_user", MODE_PRIVATE).edit()
					.remove("uid").remove("password").commit();
			getSharedPreferences(Constants.SHILED, MODE_PRIVATE).edit()
					.putString("not_login", "true")
					.remove("userName").remove("portrait").commit();
			Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
			finish();
			break;
		// exit() finishes the activities registered through MApplication.pushTask, such as
		// MainActivity.
		case R.id.tv_exit:
			((MApplication) getApplication()).exit();
			break;
		}
	}
}
