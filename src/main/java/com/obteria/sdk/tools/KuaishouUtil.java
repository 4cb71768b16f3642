/*
 * ksInit must run first, since status starts at 0; a null ksParam or a status other than 1 leaves
 * every hook doing nothing.
 */
package com.obteria.sdk.tools;

import android.app.Activity;
import android.content.Context;

import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.bean.SerInfo;

/**
 * 快手上报：由初始化数据的 ks_param.status 开关（1 开启）；未接入外部 SDK，只记录将要上报的内容。
 */
public class KuaishouUtil {

    /**
     * Created lazily on the first getInstance call.
     */
    private static KuaishouUtil kuaishouUtil;
    private int status = 0;

    private KuaishouUtil() {
    }

    public static KuaishouUtil getInstance() {
        if (kuaishouUtil == null) {
            kuaishouUtil = new KuaishouUtil();
        }
        return kuaishouUtil;
    }

    public void ksInit(Context context, InitBean.KsParam ksParam) {
        // A null param gives 0, so ksParam is only read for the log when it exists and reports 1.
        status = ksParam == null ? 0 : ksParam.getStatus();
        if (status == 1) {
            LogUtils.d("快手 init---->appId:" + ksParam.getAppId() + ",appName:" + ksParam.getAppName());
        }
    }

    public void ksOnResume(Activity activity) {
        if (status == 1) {
            LogUtils.d("快手 onResume---->");
        }
    }

    public void ksOnPause(Activity activity) {
        if (status == 1) {
            LogUtils.d("快手 onPause---->");
        }
    }

    public void ksRegister() {
        if (status == 1) {
            LogUtils.d("快手 register---->");
        }
    }

    public void ksGameUpgradeRole(SerInfo serInfo) {
        if (status == 1) {
            // serInfo is only read when status is 1.
            LogUtils.d("快手 upgradeRole---->level:" + serInfo.getRoleLevel());
        }
    }
}
