/*
 * Builds a customer-service page inside a pager by adding the inflated pager_service layout to the
 * pager's content frame. initData sets the title and sends taps on three service rows and one dial
 * row to a single click handler. Each service row opens OneKeyDetail with an "onekey" extra of 1,
 * 2 or 3, and the dial row opens the phone dialer. The listeners are attached only in initData, so
 * taps do nothing before it runs.
 */
package com.example.goldenshield.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BasePager;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.home.activity.OneKeyDetail;

public class OneKeyServicePager extends BasePager implements View.OnClickListener {
	/**
	 * Field initializers run after super(activity) returns and before the constructor body, so
	 * view and the rows exist before view is added to flContent.
	 */
	private View view = View.inflate(mActivity, R.layout.pager_service, null);

	private LinearLayout llServer1 = (LinearLayout) view
			.findViewById(R.id.ll_service1);
	private LinearLayout llServer2 = (LinearLayout) view
			.findViewById(R.id.ll_service2);
	private LinearLayout llServer3 = (LinearLayout) view
			.findViewById(R.id.ll_service3);
	private LinearLayout llDail;
    public OneKeyServicePager(Activity activity) {
        super(activity);
        flContent.addView(view);
    }

    @Override
	public void initData() {
		tvTitle.setText("客服中心");
		
		llDail = (LinearLayout) view.findViewById(R.id.ll_dail);
		llDail.setOnClickListener(this);
		llServer1.setOnClickListener(this);
		llServer2.setOnClickListener(this);
		llServer3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mActivity, OneKeyDetail.class);
		switch (v.getId()) {
		case R.id.ll_service1:
			intent.putExtra("onekey", 1);
			mActivity.startActivity(intent);
			break;
		case R.id.ll_service2:
			intent.putExtra("onekey", 2);
			mActivity.startActivity(intent);
			break;
		case R.id.ll_service3:
			intent.putExtra("onekey", 3);
			mActivity.startActivity(intent);
			break;
		case R.id.ll_dail:
			toDail();
			break;

		default:
			break;
		}
	}

	private void toDail() {
		// ACTION_DIAL only puts Constants.mobile into the dialer; the user still has to press
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ Constants.mobile));
		mActivity.startActivity(intent);
	}
	
}
