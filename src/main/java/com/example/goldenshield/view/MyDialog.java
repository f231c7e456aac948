/*
 * Result dialog, scaled to 0.85 in width, that fills the success layout from the "card_id"
 * preferences file: order number, plate number, payer name, bank card number, pickup place and
 * pickup time.
 */
package com.example.goldenshield.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * 处理结果界面的dialog
 */
public class MyDialog extends BaseDialog {

	public MyDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView() {
		widthScale(0.85f);// 设置宽度
		
		View inflate = View.inflate(context, R.layout.dialog_success, null);
		
		// Values are read when the view is created, so they must be saved under "card_id" before
		// the dialog is shown; a missing key yields null, which the string concatenation below
		// shows as the text "null".
		SharedPreferences sp = getContext().getSharedPreferences("card_id", Context.MODE_PRIVATE);
		TextView tv_order_num = (TextView) inflate.findViewById(R.id.tv_order_num);
		tv_order_num.setText("预约单号：" + sp.getString("order_number", null));
		TextView tv_auto_num = (TextView) inflate.findViewById(R.id.tv_auto_num);
		tv_auto_num.setText("车牌号：" + sp.getString("autoNum", null));
		TextView tv_username = (TextView) inflate.findViewById(R.id.tv_username);
		tv_username.setText("付款人姓名：" + sp.getString("username", null));
		TextView tv_bank_card_num = (TextView) inflate.findViewById(R.id.tv_bank_card_num);
		tv_bank_card_num.setText("银行卡号：" + sp.getString("bankCardNum", null));
		TextView tv_pos = (TextView) inflate.findViewById(R.id.tv_pos);
		TextView tv_time = (TextView) inflate.findViewById(R.id.tv_time);
		tv_pos.setText("领取地点：" + sp.getString("position", null));
		tv_time.setText("领取时间：" + sp.getString("time", null));
		
		return inflate;
	}

	@Override
	public boolean setUiBeforShow() {
		return false;
	}
}
