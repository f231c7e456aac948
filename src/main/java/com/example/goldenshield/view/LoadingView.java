/*
 * Shows one non-cancellable loading dialog at a time, held in a static field that both methods
 * share.
 */
package com.example.goldenshield.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时的模态加载框
 */
public class LoadingView {
	private static ProgressDialog dialog;

	public static void showLoading(Context context) {
		// Any dialog still open is dismissed first, so only the newest is tracked.
		dismisDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismisDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a repeated call does
		// nothing further.
		dialog = null;
	}
}
