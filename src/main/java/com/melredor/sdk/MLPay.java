/*
 * Pay plug-in contract; MLSDK.init installs a QuXuanPay as it, and getPay returns that instance.
 */
package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

public interface MLPay {
    void pay(MLPayParams params);

    boolean isSupportMethod(String methodName);

    void toChannelPayExt(Activity activity, MLPayParams data, Map map);
}
