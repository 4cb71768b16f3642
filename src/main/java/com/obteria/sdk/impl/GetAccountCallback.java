/*
 * Saves the server's account list in shared preferences as one string made by Tool.List2String. A
 * failed request is only logged and leaves the saved list unchanged.
 */
package com.obteria.sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.bean.AccountsBean;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.Tool;

import java.util.List;

public class GetAccountCallback implements HttpUtils.HttpSingleListener {


    /**
     * The context is accepted but not stored.
     */
    public GetAccountCallback(Context mContext) {

    }

    @Override
    public void onFailed(int errorCode) {
        LogUtils.d("获取账号列表失败-------->");
    }

    @Override
    public void onSuccess(String back) {
        LogUtils.d("获取账号列表-------->" + back);
        if (!TextUtils.isEmpty(back)) {

            AccountsBean accountsBean = GsonUtil.GsonToBean(back, AccountsBean.class);
            // Only errno 1 replaces the saved list. Other codes and empty replies are ignored
            // without any log entry.
            if (accountsBean.getErrno() == 1) {
                List<String> accountList = accountsBean.getData().getAccounts_list();
                String allList = Tool.List2String(accountList);
                SharedPreferencesManage.getInstance().setAccountList(allList);
            }
        }
    }
}
