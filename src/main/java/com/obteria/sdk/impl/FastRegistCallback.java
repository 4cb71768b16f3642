/*
 * Handles the quick-registration reply for a RegistPresent. Both failure and success close the
 * presenter's progress dialog first. A failure is then reported to the view, an error shows the
 * server's message, and success hands the new account data to the view.
 */
package com.obteria.sdk.impl;

import android.text.TextUtils;

import com.obteria.sdk.bean.FastRegistBean;
import com.obteria.sdk.present.RegistPresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;

public class FastRegistCallback implements HttpUtils.HttpSingleListener {
    private RegistPresent registPresent;

    public FastRegistCallback(RegistPresent registPresent) {
        this.registPresent = registPresent;
    }

    @Override
    public void onFailed(int errorCode) {
        registPresent.dialog.cancel();
        registPresent.registCallbackView.registFail();
    }

    @Override
    public void onSuccess(String back) {
        LogUtils.d("快速注册--->" + back);
        registPresent.dialog.cancel();
        // An empty reply closes the dialog without any toast and without calling the view.
        if (!TextUtils.isEmpty(back)) {
            FastRegistBean fastRegistBean = GsonUtil.GsonToBean(back, FastRegistBean.class);
            // Errno 1 means success. Any other value only shows the server's message, and the view
            // is not told.
            if (fastRegistBean.getErrno() != 1) {
                ToastTool.showToast(Utils.getApp(), fastRegistBean.getMsg(), 2000);
            } else {
                registPresent.registCallbackView.fastRegistCallback(fastRegistBean.getData());
            }
        }
    }
}
