/*
 * Base screen that registers each activity with MApplication through a weak reference and loads
 * the stored user id. It also wires the shared btn_menu button to finish the screen. Subclasses
 * call super.onClick so that button keeps working, then handle their own ids.
 */
package com.example.goldenshield.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.goldenshield.R;
import com.example.goldenshield.application.MApplication;

import java.lang.ref.WeakReference;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	private MApplication mApplication;// 全局变量
	private WeakReference<Activity> context;
	protected Context mContext;
	public String uid;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_menu:
			finish();
			break;
		}
		baseOnClick(v);
	}

	protected void baseOnClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MApplication) getApplicationContext();// 获取应用程序全局变量
		context = new WeakReference<Activity>(this);
		mApplication.pushTask(context);
		mContext = this;
		getUid();
	}

	private void getUid() {
		// uid falls back to "0" when no user is stored.
		uid = getSharedPreferences("shield_user", MODE_PRIVATE).getString("uid", "0");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, after the subclass onCreate has called setContentView, so the
		// layout's btn_menu can receive the listener.
		onPostOnCreate();
	}

	public final void onPostOnCreate() {
		// 返回
		findViewById(R.id.btn_menu).setOnClickListener(this);
	}

}
