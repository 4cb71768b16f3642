/*
 * Shared handler for login replies. The auto-login and phone-login subclasses call its onSuccess
 * first and then add their own steps. On success it calls the presenter's updataRegistNum and
 * saveRegistPic, sends the user to phone binding or to the certification view depending on
 * identifyAsk, saves the account, starts the online-time service if the server asks for it, and
 * reports the login through QuxuanUtil. Any exception in these steps is not passed to the caller;
 * it is written to the crash report file together with the raw reply.
 */
package com.obteria.sdk.impl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.present.BasePresent;
import com.obteria.sdk.service.OnLineService;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.QuxuanUtil;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;

import java.util.List;

public class LoginCallback implements HttpUtils.HttpSingleListener {

    /**
     * This field is public so that subclasses can reach the presenter's user name, password,
     * context and login dialog.
     */
    public BasePresent mBasePresent;

    public LoginCallback(BasePresent basePresent) {
        mBasePresent = basePresent;
    }


    @Override
    public void onFailed(int errorCode) {
        mBasePresent.closeDialog();
    }

    @Override
    public void onSuccess(String back) {
        try {
            LogUtils.d("登录------" + back);
            // The loading dialog closes before the reply is examined, so it goes away whatever the
            // outcome.
            mBasePresent.closeDialog();
            if (TextUtils.isEmpty(back)) {
                ToastTool.showToast(mBasePresent.mContext, "网络异常,请稍后再试！", 2500);
            } else {
                UserBean userBean = GsonUtil.GsonToBean(back, UserBean.class);
                if (userBean.getErrno() != 1) {
                    ToastTool.showToast(mBasePresent.mContext, userBean.getMsg(), 2500);
                } else {
                    mBasePresent.updataRegistNum();
                    mBasePresent.saveRegistPic();

                    UserBean.UserData data = userBean.getData();
                    // The user name entered in the presenter is copied into the reply data before
                    // that data goes to the login dialog.
                    data.setUserName(mBasePresent.mUserName);
                    int identifyAsk = data.getIdentifyAsk();
                    // An identifyAsk of 1 leads to checkToBind, and any other value leads to
                    // initCerView.
                    if (identifyAsk == 1) {
                        mBasePresent.mLoginDialog.checkToBind(data);
                    } else {
                        mBasePresent.mLoginDialog.initCerView(data);
                    }
                    saveAccount(); //保存账号

                    postOnLineTime(data); //处理在线时间服务

                    QuxuanUtil.getInstance().doLogin(data.getUserid() + "");
                }
            }
        } catch (Exception e) {
            // Only NameNotFoundException from the crash handler is caught here. The saved report
            // is the crash text followed by the raw reply.
            try {
                AppUncaughtExceptionHandler crashHandler = AppUncaughtExceptionHandler.getInstance();// 获取错误信息
                String msg = crashHandler.getCrashReport(e);
                crashHandler.saveExceptionToSdcard(msg + back);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * 保存账号和密码，保存全部账号
     */
    private void saveAccount() {
        // Nothing is saved when either the user name or the password is empty.
        if (!TextUtils.isEmpty(mBasePresent.mUserName) && !TextUtils.isEmpty(mBasePresent.mPassword)) { //不为空，且登录成功，保存
            SharedPreferencesManage.getInstance().setUserName(mBasePresent.mUserName);
            SharedPreferencesManage.getInstance().setPassword(mBasePresent.mUserName, mBasePresent.mPassword);
            List<String> accountList = Tool.String2List(SharedPreferencesManage.getInstance().getAccountList());
            // The list is kept most recent first with no duplicates: if [a, b, c] is stored and b
            // logs in, it becomes [b, a, c]. If Tool.String2List returns null, the saved list is
            // left as it is, although the name and password are still stored.
            if (accountList != null) {
                if (accountList.contains(mBasePresent.mUserName)) {
                    accountList.remove(mBasePresent.mUserName);
                }
                accountList.add(0, mBasePresent.mUserName);
                String allList = Tool.List2String(accountList);
                SharedPreferencesManage.getInstance().setAccountList(allList);
            }
        }
    }

    /**
     * 在线时间服务
     */
    private void postOnLineTime(UserBean.UserData data) {
        // The service starts only when onLinePushStatus is 1. It receives the session token, and
        // the push cycle under the key onlinePlusCycle.
        if (data.getOnLinePushStatus() == 1) {
            Intent intent = new Intent(mBasePresent.mContext, OnLineService.class);
            Bundle bundle = new Bundle();
            bundle.putString("token", data.getToken());
            bundle.putLong("onlinePlusCycle", data.getOnLinePushCycle());
            intent.putExtras(bundle);
            mBasePresent.mContext.startService(intent);
        }
    }
}
