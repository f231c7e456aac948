/*
 * Runs the password-reset flow. It shows a shared frame layout, makes the back button close the
 * screen, and puts the phone-entry step into fl_container. Each later step replaces the fragment
 * in that same container.
 */
package com.example.goldenshield.register;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.example.goldenshield.R;

/**
 * 找回密码
 */
public class ForgetActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_layout_include);
		
		initView();
		initFragment();
	}
	
	private void initView() {
		//返回按钮，关闭当前页面
		ImageView ivBack=(ImageView) findViewById(R.id.btn_menu);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initFragment() {
		FragmentManager manager = getSupportFragmentManager();//得到fragment管理器
		FragmentTransaction transaction = manager.beginTransaction();//开启事务
		// replace rather than add leaves only one step fragment in fl_container at a time.
		transaction.replace(R.id.fl_container, new ForgetPhoneFragment());//替换帧布局中的内容
		transaction.commit();//提交事务
	}
}
