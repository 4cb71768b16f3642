/*
 * Finishes SDK initialisation from the init reply and reports the result to the host's init
 * listener: code 1 means success and code 0 means failure, and each failure also shows a toast. A
 * successful reply is checked first for a game update and then for an SDK update. If either update
 * applies, Helper.update takes over and the listener is not called. Only when no update is needed
 * is the init data stored, the SDK marked as initialised, success reported and the tracking
 * utilities started.
 */
package com.obteria.sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.tools.GDTActionUtil;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.KuaishouUtil;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.QuxuanUtil;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.ToutiaoUtil;

public class InitCallback implements HttpUtils.HttpSingleListener {

    private Context mContext;

    public InitCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailed(int errorCode) {
        Wan3456.getInstance().getInitCallBackListener().callback(0, "网络不可用"); // 初始化失败
        ToastTool.showToast(mContext, "初始化失败", 3000);
    }

    @Override
    public void onSuccess(String back) {
        LogUtils.i(35, "InitTask back>>>>>" + back);
        if (!TextUtils.isEmpty(back)) {
            InitBean initBean = GsonUtil.GsonToBean(back, InitBean.class);
            if (initBean.getErrno() != 1) {
                Wan3456.getInstance().getInitCallBackListener().callback(0, initBean.getMsg()); // 初始化失败
                ToastTool.showToast(mContext, initBean.getMsg(), 3000);
            } else {
                InitBean.InitData data = initBean.getData();
                // A game update takes priority, and the SDK update is checked only when
                // Helper.checkUpdate returns false.
                boolean update = Helper.checkUpdate(mContext, data.getUpdate(), data.getUpdate_version());
                if (update) {
                    Helper.update(mContext, data);
                } else {
                    InitBean.SdkUpdate sdkUpdata = data.getSdkUpdate();
                    // An SDK update is applied only when the server describes one, its type is
                    // non-zero and its version string contains 4.5.1.
                    if (sdkUpdata != null && sdkUpdata.getSdkType() != 0 && sdkUpdata.getSdkVersion().contains("4.5.1")) {
                        Helper.update(mContext, sdkUpdata);
                    } else {
                        // The init flag and data are set before the listener hears of success, so
                        // the host can use the SDK as soon as the callback arrives.
                        Wan3456.getInstance().setHasInit(true);
                        Wan3456.getInstance().setInitData(data);
                        Wan3456.getInstance().getInitCallBackListener().callback(1, "初始化成功"); // 初始化成功
                        // 头条
                        ToutiaoUtil.getInstance().init(mContext);
                        // 广点通
                        GDTActionUtil.getInstance().init(YSApplication.mContext);
                        // 快手
                        KuaishouUtil.getInstance().ksInit(mContext, data.getKsParam());
                        QuxuanUtil.getInstance().init(mContext); // 趣玄
                    }
                }
            }
        } else {
            // An empty reply counts as a failure and is reported with a data-error message. The
            // toast is the same one shown on a network failure.
            Wan3456.getInstance().getInitCallBackListener().callback(0, "初始化数据错误"); // 初始化失败
            ToastTool.showToast(mContext, "初始化失败", 3000);
        }
    }
}
