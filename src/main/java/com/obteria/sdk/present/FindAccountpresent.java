/*
 * Resets the password of a user who is not logged in, identified by phone number and SMS code.
 * findAccount stores the context and view, shows a loading dialog and posts a signed body with
 * itself as the callback. The reply handlers close that dialog and, on success, give the account's
 * username to the FindAccountView.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.bean.FindAccountBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.login.FindAccountView;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;

public class FindAccountpresent implements HttpUtils.HttpSingleListener{
    private Context mContext;
    private Dialog dialog;
    private FindAccountView mFindAccountView;
    /**
     * There is no constructor taking a context, so this method must run before any callback, since
     * both callbacks use mContext.
     */
    public void findAccount(Context context,String phone,String smsCode, String newPassword,FindAccountView findAccountView){
        mContext=context;
        mFindAccountView=findAccountView;
        try {
            dialog= Helper.loadingDialog(context,"正在验证...");
            MyJSONObject js=new MyJSONObject();
            // With no token available, the body identifies the device instead through channel id,
            // random id, IMEI and MAC, alongside the phone, the SMS code and the AES-encrypted new
            // password.
            js.put("channel_ad_id",Helper.getChannelId(context));
            js.put("random_id", ApkInfo.getRandomId(context));
            js.put("imei",ApkInfo.getImei(context));
            js.put("mac",ApkInfo.getMac(context));
            js.put("phone",phone);
            js.put("sms_code",smsCode);
            js.put("new_password", AESHelper.encrypt(newPassword,context));
            String sign=DesTool.getSign(context,js.toString());
            HttpUtils.getInstance().doPost("https://api.gamesdk.example/v3/user/resetpassnologin?sign=" + sign, js.toString().getBytes(), this);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errorCode) {
        if(dialog!=null&&dialog.isShowing()){
            dialog.cancel();
        }
        // Unlike the other presenters here, a failed request also shows a network error toast.
        ToastTool.showToast(mContext,"网络连接出错！",2000);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.i(35, "找回密码------->"+response);
        if(dialog!=null&&dialog.isShowing()){
            dialog.cancel();
        }
        if(TextUtils.isEmpty(response)){
            ToastTool.showToast(mContext,"网络连接出错！",2000);
        }else{
            FindAccountBean findAccountBean= GsonUtil.GsonToBean(response,FindAccountBean.class);
            if(findAccountBean.getErrno()!=1){
                ToastTool.showToast(mContext, findAccountBean.getMsg(), 2000);
            }else{
                ToastTool.showToast(mContext,"重置密码成功，请重新登录",2000);
                // Only the username from the reply data is passed on; nothing is stored locally.
                mFindAccountView.loadSuccess(findAccountBean.getData().getUsername());

            }
        }
    }
}
