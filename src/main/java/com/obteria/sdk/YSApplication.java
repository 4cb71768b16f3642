/*
 * Application subclass that, at process start, stores itself in a static context field and then
 * initializes Utils, the uncaught-exception handler and BaiduUtil, in that order.
 */
package com.obteria.sdk;

import android.app.Application;
import android.content.Context;

import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.tools.BaiduUtil;
import com.obteria.sdk.tools.Utils;

public class YSApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, so any code they run that reads mContext already finds
        // it.
        mContext = this;
        Utils.init(this);
        AppUncaughtExceptionHandler.getInstance().init(this);
        BaiduUtil.getInstance().init(this);
    }
}
