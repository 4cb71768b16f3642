/*
 * Submits a real name and ID-card number for a user and records the resulting identify status.
 * setCertificationInfo keeps the user object and listener, shows a loading dialog and posts a
 * signed body with itself as the callback. onSuccess closes the dialog and, on errno 1, writes the
 * status into that same user object before calling certificationSuccess.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.bean.CertificationBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;

public class CertificationPresent implements HttpUtils.HttpSingleListener {
    public static String LOGIN_TYPE="login";
    public static String PAY_TYPE="pay";
    private Context mContext;
    private Dialog dialog;
    private UserBean.UserData mUserData;
    private CertificationListener mCertificationListener;

    public CertificationPresent(Context context){
        mContext=context;
    }

    public void setCertificationInfo(UserBean.UserData userData,String trueName,String idCard,String type,CertificationListener certificationListener){
        // Stored for onSuccess, which writes into this very object, so the caller sees the new
        // status on the reference it passed in.
        mUserData=userData;
        mCertificationListener=certificationListener;

        try {
            dialog= Helper.loadingDialog(mContext,"实名认证...");
            MyJSONObject js=new MyJSONObject();
            js.put("token",userData.getToken());
            js.put("true_name",trueName);
            js.put("id_card",idCard);
            js.put("type",type);
            String sign=DesTool.getSign(mContext,js.toString());
            HttpUtils.getInstance().doPost("https://api.gamesdk.example/v3/user/setidcard?sign=" + sign, js.toString().getBytes(), this);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    @Override
    public void onFailed(int errorCode) {
        // A failed request only closes the dialog; the listener is not called.
        if(dialog!=null&&dialog.isShowing()){
            dialog.cancel();
        }
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.d("实名认证成功:"+response);
        if(dialog!=null&&dialog.isShowing()){
            dialog.cancel();
        }
        CertificationBean certificationBean=GsonUtil.GsonToBean(response,CertificationBean.class);
        // A reply that does not parse into a bean is treated as a network error; an errno other
        // than 1 shows the server message and leaves the user unchanged.
        if(certificationBean==null){
            ToastTool.showToast(mContext,"网络连接出错！",2000);
        }else if(certificationBean.getErrno()!=1){
            ToastTool.showToast(mContext,certificationBean.getMsg(),2000);
        }else{
            mUserData.setIdentifyStatus(certificationBean.getData().getIdentifyStatus());
            mCertificationListener.certificationSuccess();
        }
    }
}
