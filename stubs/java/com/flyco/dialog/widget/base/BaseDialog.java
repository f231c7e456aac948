// Stand-in for FlycoDialog 1.0 BaseDialog, written for this project.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog extends Dialog {

	protected Context context;
	private float widthScale = 1;
	private float heightScale;
	private BaseAnimatorSet showAnim;
	private BaseAnimatorSet dismissAnim;
	private View contentView;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
	}

	public abstract View onCreateView();

	public abstract boolean setUiBeforShow();

	public BaseDialog widthScale(float widthScale) {
		this.widthScale = widthScale;
		return this;
	}

	public BaseDialog heightScale(float heightScale) {
		this.heightScale = heightScale;
		return this;
	}

	public BaseDialog showAnim(BaseAnimatorSet showAnim) {
		this.showAnim = showAnim;
		return this;
	}

	public BaseDialog dismissAnim(BaseAnimatorSet dismissAnim) {
		this.dismissAnim = dismissAnim;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = onCreateView();
		setContentView(contentView);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		getWindow().setLayout((int) (dm.widthPixels * widthScale),
				heightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (dm.heightPixels * heightScale));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		setUiBeforShow();
		if (showAnim != null) {
			showAnim.playOn(contentView, null);
		}
	}

	@Override
	public void dismiss() {
		if (dismissAnim == null || contentView == null) {
			super.dismiss();
			return;
		}
		dismissAnim.playOn(contentView, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				BaseDialog.super.dismiss();
			}
		});
	}
}
