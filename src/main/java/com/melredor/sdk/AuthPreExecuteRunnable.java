package com.melredor.sdk;

import android.app.ProgressDialog;

final class AuthPreExecuteRunnable implements Runnable {
	final AuthTask task;

	AuthPreExecuteRunnable(AuthTask authTask) {
		this.task = authTask;
	}

	/**
	 * Shows the login progress dialog, made once on the SDK's activity. AuthTask.onPostExecute
	 * dismisses it.
	 */
	public final void run() {
		MLSDK sdk = task.sdk;
		if (sdk.progressDialog == null) {
			sdk.progressDialog = new ProgressDialog(sdk.context);
			sdk.progressDialog.setMessage("正在验证登录...");
			sdk.progressDialog.setCancelable(false);
		}
		sdk.progressDialog.show();
	}
}
