/*
 * Payment adapter that passes pay and channel-order requests to the QuXuanSDK singleton. Its
 * constructor keeps nothing, and it reports every method name as supported.
 */
package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

public class QuXuanPay  implements MLPay {

    public QuXuanPay(Activity paramActivity) {}

   @Override
    public void pay(MLPayParams mlparams) {
        QuXuanSDK.getInstance().pay(mlparams);
    }

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	@Override
	public void toChannelPayExt(Activity activity,MLPayParams data,Map map) {
		QuXuanSDK.getInstance().toChannelPayExt(activity,data,map);
	}

}
