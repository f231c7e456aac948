/*
 * Dialog scaled to 0.85 in width and height that inflates the shared dialog_deal layout and titles
 * it as the bank withholding agreement.
 */
package com.example.goldenshield.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * 银行代扣协议对话框
 */
public class DealDialog extends BaseDialog {

	public DealDialog(Context context) {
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
		tv_deal.setText("银行代扣协议");
		return inflate;
	}

	@Override
	public boolean setUiBeforShow() {
		return false;
	}
}
