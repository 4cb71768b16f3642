/*
 * Looks up the device advertising ID through AdvertisingIdClient and stores it on the shared MLSDK
 * object. It then passes that value to MLSDK.onAdvertisingIdReady, using an empty string if the
 * lookup threw an Exception.
 */
package com.melredor.sdk;

import com.melredor.sdk.utils.AdvertisingIdClient;

final class AdvertisingIdTask implements Runnable {
	final MLSDK sdk;

	AdvertisingIdTask(MLSDK sdkObj) {
        this.sdk = sdkObj;
    }
    
	public final void run() {
		try {
			AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sdk.context);
			sdk.advertisingId = adInfo.getId();
		} catch (Exception e) {
			sdk.advertisingId = "";
		}
		MLSDK.onAdvertisingIdReady(sdk, sdk.advertisingId);
	}
}
