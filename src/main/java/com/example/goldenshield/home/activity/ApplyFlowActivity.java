/*
 * Shows either the card application steps or the list of required materials, chosen by the int
 * extra "flag". A button starts the application for users who are logged in. Any flag other than
 * 2, including a missing one, shows the steps.
 */
package com.example.goldenshield.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.apply.activity.ApplyAutoMsgActivity;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.Not;

//鲁通卡办理流程(flag 1)与办理须知(flag 2)
public class ApplyFlowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_button);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		// The default of 1 means a missing extra shows the steps page.
		if (getIntent().getIntExtra("flag", 1) == 2) {
			tvTitle.setText("鲁通卡办理须知");
			tvContent.setText("办理前请准备好以下材料：\n1. 行驶证\n2. 身份证\n3. 银行卡");
		} else {
			tvTitle.setText("鲁通卡办理流程");
			tvContent.setText("1. 填写车辆信息\n2. 填写个人信息\n3. 选择银行卡\n4. 验证手机\n5. 选择领取方式");
		}
		Button btnApply = (Button) findViewById(R.id.btn_apply);
		btnApply.setText("立即办理");
		btnApply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_apply) {
			// Login state is the string stored under "not_login" and defaults to "true", so
			// someone who never logged in gets the login prompt. Only the exact string "false",
			// which LoginActivity writes, opens ApplyAutoMsgActivity.
			String ifLogin = getSharedPreferences(Constants.SHILED, MODE_PRIVATE).getString("not_login", "true");
			if (ifLogin.equals("false")) {
				startActivity(new Intent(this, ApplyAutoMsgActivity.class));
			} else {
				Not.NotLogin(this);
			}
		}
	}
}
