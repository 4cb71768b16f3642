/*
 * Handles the reply to an SMS code request for a BasePhoneSMSPresent. The presenter's loading
 * dialog closes on both failure and success. An empty reply or an errno other than 1 becomes a
 * toast, and a successful reply's data goes to getPhoneSMSSuccess.
 */
package com.obteria.sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.present.BasePhoneSMSPresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

public class PhoneSmsCallback implements HttpUtils.HttpSingleListener {

    private Context mContext;
    private BasePhoneSMSPresent mBasePresent;


    public PhoneSmsCallback(Context context, BasePhoneSMSPresent basePresent) {
        mContext = context;
        mBasePresent = basePresent;
    }


    @Override
    public void onFailed(int errorCode) {
        // A failed request only closes the dialog and shows the user no message.
        mBasePresent.closeDialog();
    }

    @Override
    public void onSuccess(String result) {
        mBasePresent.closeDialog();
        LogUtils.i(35, "获取短信码------" + result);
        if (TextUtils.isEmpty(result)) {
            ToastTool.showToast(mContext, "网络异常,请稍后再试！", 2500);
        } else {

            PhoneSMSBean phoneSMSBean = GsonUtil.GsonToBean(result, PhoneSMSBean.class);
            // Errno 1 is the only success code; any other value shows the server's message
            // instead.
            if (phoneSMSBean.getErrno() != 1) {
                ToastTool.showToast(mContext, phoneSMSBean.getMsg(), 2500);
            } else {
                mBasePresent.getPhoneSMSSuccess(phoneSMSBean.getData());
            }
        }

    }
}
