/*
 * Verifies a login off the main thread. onPreExecute posts AuthPreExecuteRunnable to the main
 * thread, and doInBackground passes the extras map to MelreDorVerify.auth. onPostExecute closes
 * the progress dialog before handing the resulting token to MLSDK.onAuthFinished.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.verify.MelreDorVerify;

import java.util.Map;

final class AuthTask extends AsyncTask {
	final MLSDK sdk;

	AuthTask(MLSDK sdkObj) {
        this.sdk = sdkObj;
    }
    
	/**
	 * The first argument must be the Map of login extras, which is passed to MelreDorVerify.auth.
	 */
	protected final Object doInBackground(Object[] arg) {
		// The cast works only when the execute arguments arrive as an array whose runtime type is
		// Map[].
		Map extra = ((Map[]) arg)[0];
		
        return MelreDorVerify.auth(extra);
	}

	protected final void onPostExecute(Object result) {
		MelreDorToken melreDorToken = (MelreDorToken) result;
		// The dialog is dismissed only while the activity is not finishing and the dialog is
		// actually showing.
		if (!MLSDK.getInstance().getContext().isFinishing() && sdk.progressDialog != null && sdk.progressDialog.isShowing()) {
			sdk.progressDialog.dismiss();
		}
		MLSDK.onAuthFinished(sdk, melreDorToken);
	}

	protected final void onPreExecute() {
		MLSDK.getInstance().runOnMainThread(new AuthPreExecuteRunnable(this));
	}
}
