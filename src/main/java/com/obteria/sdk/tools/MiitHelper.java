/*
 * getInstance ignores the updater and returns a new object each call, so OnIdsAvalid is never
 * called from here.
 */
package com.obteria.sdk.tools;

import android.content.Context;

/**
 * OAID 获取。本机没有 OAID 提供方，getDeviceIds 只记录日志，不回调。
 */
public class MiitHelper {

    public static MiitHelper getInstance(AppIdsUpdater updater) {
        return new MiitHelper();
    }

    public void getDeviceIds(Context context) {
        LogUtils.d("oaid: 设备没有 OAID 提供方，不获取");
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
