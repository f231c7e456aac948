// Stand-in for FlycoDialog 1.0 NormalDialog, written for this project.
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog {

	private String content = "";
	private OnBtnLeftClickL onBtnLeftClickL;
	private OnBtnRightClickL onBtnRightClickL;
	private TextView tvContent;
	private Button btnLeft;
	private Button btnRight;

	public NormalDialog(Context context) {
		super(context);
	}

	public NormalDialog content(String content) {
		this.content = content;
		return this;
	}

	public void setOnBtnLeftClickL(OnBtnLeftClickL onBtnLeftClickL) {
		this.onBtnLeftClickL = onBtnLeftClickL;
	}

	public void setOnBtnRightClickL(OnBtnRightClickL onBtnRightClickL) {
		this.onBtnRightClickL = onBtnRightClickL;
	}

	@Override
	public View onCreateView() {
		widthScale(0.88f);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		root.setPadding(30, 24, 30, 12);
		TextView tvTitle = new TextView(context);
		tvTitle.setTextSize(18);
		// This stub fixes the title, while the library's NormalDialog lets title() replace it.
		tvTitle.setText("温馨提示");
		root.addView(tvTitle);
		tvContent = new TextView(context);
		tvContent.setPadding(0, 24, 0, 24);
		root.addView(tvContent);
		LinearLayout buttons = new LinearLayout(context);
		btnLeft = new Button(context);
		btnLeft.setText("确定");
		buttons.addView(btnLeft, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		btnRight = new Button(context);
		btnRight.setText("取消");
		buttons.addView(btnRight, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		return root;
	}

	@Override
	public boolean setUiBeforShow() {
		tvContent.setText(content);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnLeft && onBtnLeftClickL != null) {
					onBtnLeftClickL.onBtnLeftClick();
				} else if (v == btnRight && onBtnRightClickL != null) {
					onBtnRightClickL.onBtnRightClick();
				} else {
					dismiss();
				}
			}
		};
		btnLeft.setOnClickListener(click);
		btnRight.setOnClickListener(click);
		return true;
	}
}
