/*
 * Runs the shared login handling, then saves the user name. If auto-login did not succeed, because
 * the reply did not parse or its errno was not 1, the login form is shown so the user can sign in
 * by hand.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.present.BasePresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.SharedPreferencesManage;

public class AutoLoginCallback extends LoginCallback {
    public AutoLoginCallback(BasePresent basePresent) {
        super(basePresent);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        UserBean userBean = GsonUtil.GsonToBean(result, UserBean.class);
        SharedPreferencesManage.getInstance().setUserName(mBasePresent.mUserName);
        if (userBean == null || userBean.getErrno() != 1) { // 自动登录失败才执行
            mBasePresent.mLoginDialog.initLoginView();
        }
    }

}
