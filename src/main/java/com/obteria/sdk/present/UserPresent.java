/*
 * Builds and sends the user login requests and manages the loading dialog shown while they run.
 * Each login method puts the channel id, device identifiers and SDK version into a JSON body. It
 * signs that exact JSON text with DesTool and posts the body with the sign in the query string.
 * The response goes to a callback that receives this presenter. accountLogin and
 * certificationLogin store the credentials in inherited fields and open a loading dialog, which
 * closeDialog later dismisses, while doAutoLoginToken uses the stored token and opens no dialog.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.impl.AutoLoginCallback;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.view.LoginDialog;

import org.json.JSONException;

/**
 * 用户逻辑处理类
 *
 */
public class UserPresent extends BasePresent {
    /**
     * Holds the loading dialog from the latest account or certification login; each such call
     * replaces it, so closeDialog can only reach the newest one.
     */
    private Dialog dialog;

    /**
     * Both values go into fields inherited from BasePresent, which every request method reads for
     * its context.
     */
    public UserPresent(Context context, LoginDialog loginDialog) {
        mContext = context;
        mLoginDialog = loginDialog;
    }

    /**
     * 账号登陆
     */
    public void accountLogin(String userName, String password) {
        // The credentials are stored before any request work starts, so they are set even if
        // building or sending the request throws.
        mUserName = userName;
        mPassword = password;
        try {
            dialog = Helper.loadingDialog(mContext, "正在登录...");
            MyJSONObject myJson = new MyJSONObject();
            myJson.put("channel_ad_id", Helper.getChannelId(mContext));
            myJson.put("random_id", ApkInfo.getRandomId(mContext));
            myJson.put("imei", ApkInfo.getImei(mContext));
            myJson.put("mac", ApkInfo.getMac(mContext));
            myJson.put("username", userName);
            // Only the password goes through AESHelper; the username is sent as given.
            myJson.put("password", AESHelper.encrypt(password, mContext));
            myJson.put("sdk_version", "4.5.1");
            // The sign covers the JSON text as it stands here. The body is serialized again from
            // the same unchanged object, so any put added after this line would make the body and
            // the sign differ.
            String sign = DesTool.getSign(mContext, myJson.toString());
            HttpUtils.getInstance().doPost(
                    "https://api.gamesdk.example/v3/user/login?sign=" + sign,
                    myJson.toString().getBytes(),
                    new LoginCallback(this));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 自动登陆接口
     */
    public void doAutoLoginToken() {
        try {
            MyJSONObject js = new MyJSONObject();
            js.put("channel_ad_id", Helper.getChannelId(mContext));
            js.put("random_id", ApkInfo.getRandomId(mContext));
            js.put("imei", ApkInfo.getImei(mContext));
            js.put("mac", ApkInfo.getMac(mContext));
            // Relies on a token already saved in SharedPreferencesManage, and sends no username or
            // password.
            js.put("token", SharedPreferencesManage.getInstance().getToken());
            js.put("sdk_version", "4.5.1");
            String sign = DesTool.getSign(mContext, js.toString());
            HttpUtils.getInstance().doPost(
                    "https://api.gamesdk.example/v3/user/tokenlogin?sign=" + sign,
                    js.toString().getBytes(),
                    new AutoLoginCallback(this)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭dialog
     */
    @Override
    public void closeDialog() {
        // The null and isShowing checks make a call with no open dialog, or a repeated call, do
        // nothing.
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    @Override
    public void updataRegistNum() {
        super.updataRegistNum();
    }


    /**
     * 实名认证登陆
     */
    public void certificationLogin(String userName, String password, String truename, String idcard) {
        mUserName = userName;
        mPassword = password;
        try {
            dialog = Helper.loadingDialog(mContext, "正在登录...");
            MyJSONObject js = new MyJSONObject();
            js.put("channel_ad_id", Helper.getChannelId(mContext));
            js.put("random_id", ApkInfo.getRandomId(mContext));
            js.put("imei", ApkInfo.getImei(mContext));
            js.put("mac", ApkInfo.getMac(mContext));
            js.put("username", userName);
            js.put("password", AESHelper.encrypt(password, mContext));
            js.put("sdk_version", "4.5.1");
            // Uses the same body as accountLogin plus the real name, ID number and the login type
            // constant from CertificationPresent. All of these are added before the sign is
            // computed.
            js.put("true_name", truename);
            js.put("id_card", idcard);
            js.put("type", CertificationPresent.LOGIN_TYPE);
            String sign = DesTool.getSign(mContext, js.toString());
            HttpUtils.getInstance().doPost(
                    "https://api.gamesdk.example/v3/user/setidcardandlogin?sign=" + sign,
                    js.toString().getBytes(),
                    new LoginCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
