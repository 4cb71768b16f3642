/*
 * Timer task that hands the held MLSDK to MLSDK.onTimerTick on every run.
 */
package com.melredor.sdk;

import java.util.TimerTask;

final class MLSDKTimerTask extends TimerTask {
	final MLSDK sdk;
	
	MLSDKTimerTask(MLSDK sdkObj) {
		this.sdk = sdkObj;
	}
	
	public final void run() {
		MLSDK.onTimerTick(sdk);
	}
	
}
