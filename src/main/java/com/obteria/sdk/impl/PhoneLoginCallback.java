/*
 * Runs the shared login handling, then saves the user name. When the reply succeeded and marks the
 * account as newly registered, a registration event is reported through BaiduUtil, GDTActionUtil,
 * ToutiaoUtil and KuaishouUtil.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.present.BasePresent;
import com.obteria.sdk.tools.BaiduUtil;
import com.obteria.sdk.tools.GDTActionUtil;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.KuaishouUtil;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToutiaoUtil;

public class PhoneLoginCallback extends LoginCallback {

    public PhoneLoginCallback(BasePresent basePresent) {
        super(basePresent);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);

        // The user name is saved even when the login failed.
        SharedPreferencesManage.getInstance().setUserName(mBasePresent.mUserName);
        // The reply is parsed a second time because the parent keeps its parsed bean in a local
        // variable.
        UserBean userBean = GsonUtil.GsonToBean(result, UserBean.class);
        // The parent has already shown an empty answer or the server's message.
        if (userBean != null && userBean.getErrno() == 1) {
            UserBean.UserData data = userBean.getData();
            // Only isRegister 1 counts as a registration; other logins report nothing to the
            // trackers.
            if (data.getIsRegister() == 1) {
                // 注册上传通用统计
                BaiduUtil.getInstance().reportAppRegister();
                // 注册广点通通用
                GDTActionUtil.getInstance().reportAppRegister();
                // 注册 头条
                ToutiaoUtil.getInstance().setRegister("account", true);
                // 注册 快手
                KuaishouUtil.getInstance().ksRegister();
            }
        }
    }
}
