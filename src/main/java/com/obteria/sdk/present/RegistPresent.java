/*
 * Handles account registration: fetching a generated account, plain and SMS registration, and the
 * follow-up work once a registration succeeds. Each request method stores the context, user name
 * and password in inherited fields, shows a loading dialog, then posts a signed JSON body whose
 * callback receives this presenter. The SMS path spans two calls: phoneRegistGetSMS keeps the
 * password, getPhoneSMSSuccess attaches it to the returned data and hands that to the login
 * dialog, and smsRegister later reads phone and password back from that data. updataRegistNum and
 * saveRegistPic use the stored mContext, so a call that set it must come first.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.impl.FastRegistCallback;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.impl.PhoneSmsCallback;
import com.obteria.sdk.inter.RegistCallbackViewAbstart;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.BaiduUtil;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GDTActionUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.KuaishouUtil;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;
import com.obteria.sdk.tools.ToutiaoUtil;
import com.obteria.sdk.view.LoginDialog;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class RegistPresent extends BasePhoneSMSPresent {
    /**
     * Latest loading dialog; each request method overwrites it, and closeDialog cancels whichever
     * was stored last.
     */
    public Dialog dialog;
    /**
     * Stays null when the one-argument constructor is used.
     */
    public RegistCallbackViewAbstart registCallbackView;

    public RegistPresent(LoginDialog dialog) {
        mLoginDialog = dialog;
    }

    public RegistPresent(RegistCallbackViewAbstart registCallbackView,
                         LoginDialog dialog) {
        this.registCallbackView = registCallbackView;
        mLoginDialog = dialog;
    }

    /**
     * 获取用户名和密码
     *
     * @param context
     */
    public void getAccountAndPassword(Context context) {
        // Sends only the channel id and sets no inherited field, so mContext is not updated by
        // this call.
        try {
            dialog = Helper.loadingDialog(context, "正在获取数据...");
            MyJSONObject js = new MyJSONObject();
            js.put("channel_ad_id", Helper.getChannelId(context));
            String sign = DesTool.getSign(context, js.toString());
            HttpUtils.getInstance().doPost("https://api.game-sdk.example/v3/user/quickreg?sign=" + sign,
                    js.toString().getBytes(), new FastRegistCallback(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fastRegister(Context context, String userName, String password) {
        try {
            mContext = context;
            mUserName = userName;
            mPassword = password;
            // Context, user name and password are saved before the request so the later callbacks
            // on this presenter can read them.
            dialog = Helper.loadingDialog(mContext, "正在注册...");
            MyJSONObject myJson = new MyJSONObject();
            myJson.put("channel_ad_id", Helper.getChannelId(context));
            myJson.put("random_id", ApkInfo.getRandomId(mContext));
            myJson.put("imei", ApkInfo.getImei(mContext));
            myJson.put("mac", ApkInfo.getMac(mContext));
            myJson.put("username", mUserName);
            // Only the value sent to the server is encrypted by AESHelper; mPassword keeps the
            // value as typed.
            myJson.put("password", AESHelper.encrypt(mPassword, mContext));
            myJson.put("sdk_version", "4.5.1");
            // Sign and body come from the same toString() text; putting a field after this line
            // would leave it outside the signed content.
            String sign = DesTool.getSign(mContext, myJson.toString());
            HttpUtils.getInstance().doPost(
                    "https://api.game-sdk.example/v3/user/register?sign=" + sign,
                    myJson.toString().getBytes(), new LoginCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机注册
     *
     * @param context
     * @param userName
     * @param password
     * @param msg      短信验证码
     */
    public void phoneRegister(Context context, String userName, String password,
                              String msg) {
        // 提交数据给服务器注册
        try {
            mContext = context;
            mUserName = userName;
            mPassword = password;
            dialog = Helper.loadingDialog(mContext, "正在注册...");
            MyJSONObject myJson = new MyJSONObject();
            myJson.put("channel_ad_id", Helper.getChannelId(mContext));
            myJson.put("random_id", ApkInfo.getRandomId(mContext));
            myJson.put("imei", ApkInfo.getImei(mContext));
            myJson.put("mac", ApkInfo.getMac(mContext));
            myJson.put("username", userName);
            // Same body as fastRegister plus sms_code, posted to the same register endpoint.
            myJson.put("password", AESHelper.encrypt(password, mContext));
            myJson.put("sdk_version", "4.5.1");
            myJson.put("sms_code", msg);
            String sign = DesTool.getSign(mContext, myJson.toString());
            HttpUtils.getInstance().doPost(
                    "https://api.game-sdk.example/v3/user/register?sign=" + sign,
                    myJson.toString().getBytes(), new LoginCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机注册获取短信验证码
     *
     * @param context
     * @param userName
     * @param password
     */
    public void phoneRegistGetSMS(Context context, String userName,
                                  String password) {
        // The password is not part of this request; it is kept so getPhoneSMSSuccess can copy it
        // into the data passed to the login dialog. mContext and mUserName are left unchanged
        // here.
        mPassword = password;
        try {
            dialog = Helper.loadingDialog(context, "正在注册...");

            MyJSONObject myJson = new MyJSONObject();
            myJson.put("channel_ad_id", Helper.getChannelId(context));
            myJson.put("random_id", ApkInfo.getRandomId(context));

            myJson.put("imei", ApkInfo.getImei(context));
            myJson.put("mac", ApkInfo.getMac(context));

            myJson.put("username", userName);
            myJson.put("sdk_version", "4.5.1");
            // register_type is sent as the literal 3; smsRegister sends the same value for the
            // matching registration.
            myJson.put("register_type", 3);
            String sign = DesTool.getSign(context, myJson.toString());

            HttpUtils.getInstance().doPost(
                    "https://api.game-sdk.example/v3/user/preregister?sign=" + sign,
                    myJson.toString().getBytes(),
                    new PhoneSmsCallback(context, this));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 手机注册
     *
     * @param mData
     */
    public void smsRegister(Context context, PhoneSMSBean.PhoneSMSData mData) {
        try {
            mContext = context;
            // Phone and password come from the data built in getPhoneSMSSuccess, so the password
            // there is the one stored by phoneRegistGetSMS.
            mUserName = mData.getPhone();
            mPassword = mData.getPassword();
            dialog = Helper.loadingDialog(mContext, "正在注册...");
            MyJSONObject js = new MyJSONObject();
            js.put("channel_ad_id", Helper.getChannelId(context));
            js.put("random_id", ApkInfo.getRandomId(context));
            js.put("imei", ApkInfo.getImei(context));
            js.put("mac", ApkInfo.getMac(context));
            js.put("username", mUserName);
            js.put("password", AESHelper.encrypt(mPassword, mContext));
            js.put("sdk_version", "4.5.1");
            js.put("register_type", 3);
            String sign = DesTool.getSign(mContext, js.toString());
            HttpUtils.getInstance().doPost(
                    "https://api.game-sdk.example/v3/user/register?sign=" + sign,
                    js.toString().getBytes(), new LoginCallback(this));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeDialog() {
        // Null and already hidden dialogs are skipped, so calling this twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void updataRegistNum() {
        super.updataRegistNum();
        // 获取当前时间
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        // getWeekYear is paired with WEEK_OF_YEAR because a late-December day counted in week 1 of
        // the next year gets the next year here, keeping the key on one week instead of mixing it
        // with week 1 of the current year.
        int year = ca.getWeekYear();
        int week = ca.get(Calendar.WEEK_OF_YEAR);
        String weekStr = year + "_" + week;

        // 获取本地存储区
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                "yssdk_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Uses the same preferences file as the daily counter in PhoneLoginPresent; the keys
        // differ in form, year_week here against year_month_day there, so they do not collide.
        int weekNumber = sharedPreferences.getInt(weekStr, 0);
        editor.putInt(weekStr, ++weekNumber);
        // 保存入本地
        editor.commit();
        // 更新存储保存本次周注册数据
        Tool.setRegisterNum(mContext, weekStr);

        // Every registration is then reported through four separate reporting helpers, one call
        // each.
        BaiduUtil.getInstance().reportAppRegister();
        GDTActionUtil.getInstance().reportAppRegister();
        ToutiaoUtil.getInstance().setRegister("account", true);
        KuaishouUtil.getInstance().ksRegister();
    }

    @Override
    public void getPhoneSMSSuccess(PhoneSMSBean.PhoneSMSData phoneSmsData) {
        super.getPhoneSMSSuccess(phoneSmsData);
        // Copies the password kept by phoneRegistGetSMS into the server data before the login
        // dialog receives it.
        phoneSmsData.setPassword(mPassword);
        mLoginDialog.initSendMessageView(phoneSmsData);
    }

    @Override
    public void saveRegistPic() {
        super.saveRegistPic();
        // Screenshot of the login dialog, saved under the current millisecond time, so repeated
        // saves get distinct file names.
        Bitmap bitmap = ScreenUtils.screenShot(mLoginDialog);
        Tool.savePic(mContext, bitmap, System.currentTimeMillis() + ".png");
        ToastTool.showToast(mContext, "注册账号已保存在相册", 2000);
    }
}
