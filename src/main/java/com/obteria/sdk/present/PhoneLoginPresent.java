/*
 * Logs a user in with a phone number and SMS code, and keeps a per-day counter of registrations in
 * local preferences. phoneLogin records the context and phone number in inherited fields, shows a
 * loading dialog, and posts a signed JSON body with this presenter handed to PhoneLoginCallback.
 * closeDialog and updataRegistNum act on that stored dialog and context, so they rely on
 * phoneLogin having run first.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.impl.PhoneLoginCallback;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.view.LoginDialog;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 手机验证码登录
 */
public class PhoneLoginPresent extends BasePresent {

    /**
     * Loading dialog from the latest phoneLogin call; each call replaces it, so closeDialog only
     * ever cancels the most recent one.
     */
    private Dialog dialog;

    public PhoneLoginPresent(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        mLoginDialog = loginDialog;
    }

    /**
     * Both exception types end in a printed stack trace only, so a failure before doPost leaves
     * the loading dialog showing and sends no request.
     */
    public void phoneLogin(Context context, String phone, String sms) {
        // 提交数据给服务器登录
        try {
            mContext = context;
            mUserName = phone;
            dialog = Helper.loadingDialog(mContext, "正在登录...");
            MyJSONObject js = new MyJSONObject();
            js.put("channel_ad_id", Helper.getChannelId(mContext));
            js.put("random_id", ApkInfo.getRandomId(mContext));
            js.put("imei", ApkInfo.getImei(mContext));
            js.put("mac", ApkInfo.getMac(mContext));
            js.put("phone", phone);
            js.put("sdk_version", "4.5.1");
            js.put("sms_code", sms);
            // The sign is computed over the same js.toString() text that becomes the body, so
            // every put must come before this line or the added field would not be covered.
            String sign = DesTool.getSign(mContext, js.toString());
            HttpUtils.getInstance().doPost("https://api.game-sdk.example/v3/user/phonelogin?sign=" + sign,
                    js.toString().getBytes(), new PhoneLoginCallback(this));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updataRegistNum() {
        super.updataRegistNum();
        // 更新当天注册人数
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a month index of 2 becomes 3, and the ninth of that
        // month yields a key ending in _3_9.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr = year + "_" + month + "_" + day;
        LogUtils.d("当前日期：" + dayStr);

        // 获取本地存储区
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                "yssdk_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A key not yet stored reads as 0, so the first registration of a day stores 1; commit
        // writes synchronously before returning.
        int dayNumber = sharedPreferences.getInt(dayStr, 0);
        editor.putInt(dayStr, ++dayNumber);
        // 保存入本地
        editor.commit();
    }

    @Override
    public void closeDialog() {
        // Safe to call when no request was made: a null or already hidden dialog is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }


}
