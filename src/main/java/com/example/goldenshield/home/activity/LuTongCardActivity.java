/*
 * Card entry screen offering a consumption query and a card application, each allowed only when
 * the stored login flag is "false". An image tap shows a zoomable PhotoView overlay, and tapping
 * the photo hides it again. The flag is the string preference "not_login", defaulting to "true",
 * so a missing value counts as logged out.
 */
package com.example.goldenshield.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.apply.activity.ApplyAutoMsgActivity;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.Not;
import com.example.goldenshield.view.PhotoView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity: 鲁通卡查询，办卡页面
 */
public class LuTongCardActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvQuery;           //消费查询
	private TextView tvApply;           //办理鲁通卡
	private TextView tvTitle;
	private PhotoView photo;
	private String ifLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		//检查是否登录
		SharedPreferences sharedPreferences = getSharedPreferences(Constants.SHILED, Context.MODE_PRIVATE);
		// Stored as a string, not a boolean; an absent key yields "true", meaning not logged in.
		ifLogin = sharedPreferences.getString("not_login","true");
		Log.e("login",ifLogin);
		//初始化VIew
		initView();
		initData();
	}

	private void initData() {
		tvQuery.setOnClickListener(this);
		tvApply.setOnClickListener(this);
		// The thumbnail's click reveals the full PhotoView overlay handled in onClick.
		findViewById(R.id.image_view).setOnClickListener(this);
		tvTitle.setText("选择鲁通卡");
	}

	private void initView() {
		tvQuery = (TextView) findViewById(R.id.tv_consume_query);
		tvApply = (TextView) findViewById(R.id.tv_apply_card);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		photo = (PhotoView) findViewById(R.id.photo_view);
		photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Tapping the enlarged photo hides it, returning to the menu.
				photo.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read again at each tap: the user may have logged in since the screen was created.
		ifLogin = getSharedPreferences(Constants.SHILED, Context.MODE_PRIVATE).getString("not_login","true");
		switch (v.getId()) {
			case R.id.image_view:
				photo.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_apply_card:
				// Only the exact strings "true" and "false" act; any other stored value makes the
				// tap do nothing.
				if(ifLogin.equals("true")){
					Not.NotLogin(this);
				}else if(ifLogin.equals("false")){
					Intent intent = new Intent(this,ApplyAutoMsgActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_consume_query:
				if(ifLogin.equals("true")){
					Not.NotLogin(this);
				}else if(ifLogin.equals("false")){
					Intent intent = new Intent(this,QueryCustomActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}
