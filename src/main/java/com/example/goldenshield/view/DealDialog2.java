/*
 * Same dialog as DealDialog, built on the same dialog_deal layout and 0.85 scales, except that it
 * titles the view as the platform service agreement.
 */
package com.example.goldenshield.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * 平台服务协议对话框
 */
public class DealDialog2 extends BaseDialog {

	public DealDialog2(Context context) {
		super(context);
	}

	@Override
	public View onCreateView() {
		widthScale(0.85f);// 设置宽度
		heightScale(0.85f);// 设置高度
		
		View inflate = View.inflate(context, R.layout.dialog_deal, null);
		// Match-parent params let the inflated view fill the dialog area set by the two scales
		// above.
		inflate.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv_deal = (TextView) inflate.findViewById(R.id.tv_deal);
		tv_deal.setText("平台服务协议");
		return inflate;
	}

	@Override
	public boolean setUiBeforShow() {
		return false;
	}
}
