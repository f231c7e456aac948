/*
 * Lets the user pick one of two options and accept the service agreement before continuing to
 * ApplyPayFinishActivity. The agreement text opens in DealActivity.
 */
package com.example.goldenshield.apply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.base.DealActivity;

/**
 * 申请流程：选择方式并同意协议
 */
public class ApplyPayActivity extends BaseActivity {
	private Button btnFinish;
	private CheckBox cb1, cb2, cbAgree;
	private CheckBox mBox1, mBox2;
	private RadioButton rb1;
	private TextView tvDeal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_apply_pay);
		initView();
		initEvent();
	}

	private void initView() {
		btnFinish = (Button) findViewById(R.id.btn_next);
		cb1 = (CheckBox) findViewById(R.id.checkBox1);
		cb2 = (CheckBox) findViewById(R.id.checkBox2);
		rb1 = (RadioButton) findViewById(R.id.radio_btn1);
		cbAgree = (CheckBox) findViewById(R.id.cb_agree);
		tvDeal = (TextView) findViewById(R.id.tv_deal);
	}

	private void initEvent() {
		btnFinish.setOnClickListener(this);
		cb1.setOnClickListener(this);
		cb2.setOnClickListener(this);
		tvDeal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_deal:
			Intent intent = new Intent(this, DealActivity.class);
			intent.putExtra(DealActivity.DEAL, "service");
			startActivity(intent);
			break;
		case R.id.checkBox1:
			// Clicking either box clears the other, so at most one stays checked. Clicking a box
			// that is already checked unchecks it and leaves neither selected.
			cb2.setChecked(false);
			break;
		case R.id.checkBox2:
			cb1.setChecked(false);
			break;
		case R.id.btn_next:
			// Both checks must pass: one option chosen and the agreement box ticked. Either
			// failure shows the same prompt.
			if ((cb1.isChecked()) || (cb2.isChecked())) {
				if (cbAgree.isChecked()) {
					if (cb2.isChecked()) {
						// Choosing the second option also checks rb1 before moving on.
						rb1.setChecked(true);
					}
					Intent intent2 = new Intent(this, ApplyPayFinishActivity.class);
					startActivity(intent2);
				} else {
					Toast.makeText(this, "请选择", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请选择", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
