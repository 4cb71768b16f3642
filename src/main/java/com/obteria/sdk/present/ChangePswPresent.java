/*
 * Changes the logged-in user's password either with the old password or with an SMS code, and
 * saves the new one locally once the server accepts it. Both request methods remember the plain
 * new password, AES-encrypt the passwords, sign the JSON body and post it with this object as the
 * callback, so they share one reply handler. onSuccess reads errno straight from the JSON: on 1 it
 * saves the password and tells the ChangePswView, on 2 it calls the token handler, and otherwise
 * it shows the server's message.
 */
package com.obteria.sdk.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.inter.ChangePswView;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswPresent implements HttpUtils.HttpSingleListener {
    private Context mContext;
    private Dialog dialog;
    private ChangePswView mChangePswView;
    private String mNewPassword;

    public ChangePswPresent(Context context,ChangePswView changePswView) {
        mContext = context;
        mChangePswView=changePswView;
    }
    //通过账号渠道修改密码
    public void accountChangePsw(String oldPassword,String newPassword){
        // Held until the reply, since only a successful reply overwrites the saved password; a
        // second call before then replaces it.
        mNewPassword=newPassword;
        dialog = Helper.loadingDialog(mContext, "正在提交请求...");
        try {
            MyJSONObject myJson=new MyJSONObject();
            myJson.put("token", Wan3456.getInstance().getUserData().getToken());
            myJson.put("old_password", AESHelper.encrypt(oldPassword,mContext));
            myJson.put("new_password", AESHelper.encrypt(newPassword,mContext));
            String sign=DesTool.getSign(mContext,myJson.toString());
            HttpUtils.getInstance().doPost("https://api.gamesdk.example/v3/user/resetpass?sign=" + sign, myJson.toString().getBytes(), this);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //通过手机渠道修改密码
    public void phoneChangePsw(String codeStr,String newPassword){
        mNewPassword=newPassword;
        try {
            dialog= Helper.loadingDialog(mContext,"正在提交请求...");
            MyJSONObject js=new MyJSONObject();
            js.put("token",Wan3456.getInstance().getUserData().getToken());
            js.put("sms_code",codeStr);
            js.put("new_password",AESHelper.encrypt(newPassword,mContext));
            String sign=DesTool.getSign(mContext,js.toString());
            HttpUtils.getInstance().doPost("https://api.gamesdk.example/v3/user/reset_pass_by_phone_after_login?sign=" + sign, js.toString().getBytes(), this);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errorCode) {
        dialog.cancel();
    }

    @Override
    public void onSuccess(String response) {
        try {
            if(dialog!=null&&dialog.isShowing()){
                dialog.cancel();
            }
            if(TextUtils.isEmpty(response)){
                ToastTool.showToast(mContext,"网络异常，请稍后再试！",2000);
            }else {
                JSONObject jobj=new JSONObject(response);
                int errno=jobj.getInt("errno");
                switch (errno){
                    case 1:
                        updateUserInfo();
                        mChangePswView.changePswSuccess();
                        break;
                    case 2:
                        // Helper.showTokenErro takes an Activity, so mContext must be one or the
                        // cast throws ClassCastException.
                        Helper.showTokenErro((Activity) mContext);
                        break;
                    default:
                        ToastTool.showToast(mContext, jobj.getString("msg"), 2000);
                        break;

                }

            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, lacks errno, or lacks msg in the default case lands
            // here as a server data error.
            ToastTool.showToast(mContext,"服务器数据错误！",2000);
            e.printStackTrace();
        }
    }

    /**
     * Stores the plain new password exactly as the caller passed it, not the encrypted form sent
     * to the server.
     */
    private void updateUserInfo() {
        SharedPreferencesManage.getInstance().setPassword(mNewPassword);
    }
}
