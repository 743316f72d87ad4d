/*
 * Wraps a ProgressDialog with show and dismiss helpers.
 */
package com.zendatra.v5cg.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class WaitDialog {

	private ProgressDialog progressDialog;

	public WaitDialog(Context context) {
		progressDialog = new ProgressDialog(context);
		// Touching outside does not close it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在加载...");
	}

	public void showWaittingDialog(String message) {
		if (progressDialog != null) {
			// The new message stays for later calls without a message.
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	public void showWaittingDialog() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * Returns true only when it was showing and has now been dismissed.
	 */
	public boolean dismissWaittingDialog() {
		boolean flag = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			flag = true;
		}
		return flag;
	}
}
