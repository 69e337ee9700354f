/*
 * A lazily created singleton that keeps at most one ProgressDialog for the whole app. Showing a
 * new dialog first closes the current one, so callers never need to track dialog objects
 * themselves.
 */
package com.caldanor.icity.ihuaihua.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局共用的进度对话框
 */
public class PDUtils {

	private static PDUtils instance;
	private ProgressDialog progressDialog;

	public static PDUtils getInstance() {
		if (instance == null) {
			instance = new PDUtils();
		}
		return instance;
	}

	/**
	 * 显示进度框，已显示的先关闭
	 */
	public void showProgressDialog(Context context, String title, String message) {
		closeProgressDialog();
		// Nothing is shown for an activity that is finishing, because attaching a dialog to a
		// window that is going away can fail.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		progressDialog = ProgressDialog.show(context, title, message);
	}

	public void closeProgressDialog() {
		if (progressDialog == null) {
			return;
		}
		Activity owner = progressDialog.getOwnerActivity();
		// Dismisses only while the dialog is showing and its owner, if known, is not destroyed.
		// The reference is cleared in every case.
		if (progressDialog.isShowing() && (owner == null || !owner.isDestroyed())) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public boolean isShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}
}
