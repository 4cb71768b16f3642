/*
 * Forwards the application's attach, configuration-change and create events to the MLSDK
 * singleton, each only after the superclass has handled it. Termination runs only the superclass
 * behavior.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.qdazzle.platinfo.api.QdCommonSDKApplication;

public class MLApplication extends QdCommonSDKApplication{
	
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MLSDK.getInstance().onAppAttachBaseContext(this, base);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MLSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		MLSDK.getInstance().onAppCreate(this);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
