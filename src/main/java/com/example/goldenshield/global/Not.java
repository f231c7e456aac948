/*
 * Shows a yes/no dialog asking the user to log in; the left button opens LoginActivity and the
 * right button only closes the dialog.
 */
package com.example.goldenshield.global;

import android.app.Activity;
import android.content.Intent;

import com.example.goldenshield.LoginActivity;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;

//未登录时提示登录
public class Not {

	public static void NotLogin(final Activity activity) {
		// Declared final so both click listeners can dismiss the same dialog.
		final NormalDialog dialog = new NormalDialog(activity);
		dialog.content("您还未登录，是否登录？");
		dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
			@Override
			public void onBtnLeftClick() {
				dialog.dismiss();
				// Login is started from the given activity, which stays beneath it on the back
				// stack.
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		});
		dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
			@Override
			public void onBtnRightClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
