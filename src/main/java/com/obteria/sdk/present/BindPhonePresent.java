/*
 * Binds and unbinds a phone number on the logged-in account by posting a signed JSON body and then
 * acting on the server's reply. Both request methods show a loading dialog, build the body from
 * the current user's token plus the given SMS code, sign the serialized body with DesTool and post
 * it with a callback object. The two operations use one endpoint and differ only by the type
 * field, 1 for bind and 2 for unbind. The callbacks close the shared dialog field, show a toast or
 * error, update the user data held by Wan3456 and then notify the given BindPhoneView.
 */
package com.obteria.sdk.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.BindPhoneBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;

public class BindPhonePresent {
    private Context mContext;
    private BindPhoneView mBindPhoneView;
    private Dialog dialog;
    private String mPhone;
    /**
     * Sent as the type field; the server tells bind and unbind apart only by this value.
     */
    private static int BIND_PHONE=1;
    private static int UNBIND_PHONE=2;
    public BindPhonePresent(Context context){
        mContext=context;
    }

    //绑定手机
    public void postPhone(String phone,String smsCode, BindPhoneView bindPhoneView){
        mBindPhoneView=bindPhoneView;
        // These are kept in fields because BindPhoneCallback reads them when the reply arrives, so
        // a second call before that reply replaces them, and it replaces dialog as well.
        mPhone=phone;
        try {
            dialog = Helper.loadingDialog(mContext, "正在绑定手机...");
            MyJSONObject myJson=new MyJSONObject();
            myJson.put("token", Wan3456.getInstance().getUserData().getToken());
            myJson.put("phone",phone);
            myJson.put("sms_code",smsCode);
            myJson.put("type",BIND_PHONE);

            // The signature covers the exact string that is then sent as the body, so the two
            // toString calls must see the same contents.
            String sign=DesTool.getSign(mContext,myJson.toString());
            HttpUtils.getInstance().doPost("https://api.gamesdk.example/v3/user/setphone?sign=" + sign, myJson.toString().getBytes(), new BindPhoneCallback());

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    class BindPhoneCallback implements HttpUtils.HttpSingleListener{

        @Override
        public void onFailed(int errorCode) {
            if(dialog!=null&&dialog.isShowing()){
                dialog.cancel();
            }
        }

        @Override
        public void onSuccess(String response) {
            LogUtils.i(35, "绑定手机back>>>>>>>>>>"+response);
            if(dialog!=null&&dialog.isShowing()){
                dialog.cancel();
            }
            if(TextUtils.isEmpty(response)){
                ToastTool.showToast(mContext,"网络连接出错！",1500);
            }else{
                BindPhoneBean bindPhoneBean= GsonUtil.GsonToBean(response,BindPhoneBean.class);
                if(bindPhoneBean.getErrno()!=1){
                    ToastTool.showToast(mContext,bindPhoneBean.getMsg(),1500);
                }else {
                    ToastTool.showToast(mContext, "绑定手机成功", 1500);
                    UserBean.UserData userData = Wan3456.getInstance().getUserData();
                    // A bind changes only the phone, so the in-memory user is updated and the
                    // whole user object is serialized again to preferences before the view is
                    // told; the view gets the identify status as a string, for example 1 becomes
                    // "1".
                    userData.setPhone(mPhone);
                    SharedPreferencesManage.getInstance().setUserData(GsonUtil.GsonString(userData));
                    mBindPhoneView.bindPhoneCallback(String.valueOf(bindPhoneBean.getData().getIdentifyStatus()));
                }
            }
        }
    }
    //解绑手机
    public void unBindPhone(String smsCode,BindPhoneView bindPhoneView){

        try {
            dialog= Helper.loadingDialog(mContext,"正在解绑手机...");
            MyJSONObject js=new MyJSONObject();
            js.put("token",Wan3456.getInstance().getUserData().getToken());
            // Unbinding sends the phone already stored on the current user, not one supplied by
            // the caller.
            js.put("phone",Wan3456.getInstance().getUserData().getPhone());
            js.put("type",UNBIND_PHONE);
            js.put("sms_code",smsCode);
            String sign=DesTool.getSign(mContext,js.toString());
            HttpUtils.getInstance().doPost("https://api.gamesdk.example/v3/user/setphone?sign=" + sign, js.toString().getBytes(), new UnBindPhoneCallback(mContext,bindPhoneView));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    class UnBindPhoneCallback implements HttpUtils.HttpSingleListener {
        private Context context;
        private BindPhoneView bindPhoneView;

        public UnBindPhoneCallback(Context context,BindPhoneView bindPhoneView){
            this.bindPhoneView=bindPhoneView;
            this.context=context;
        }
        @Override
        public void onFailed(int errorCode) {
            if(dialog!=null&&dialog.isShowing()){
                dialog.cancel();
            }
        }

        @Override
        public void onSuccess(String response) {
            LogUtils.i(35, "解绑手机back>>>>>>>>>>"+response);

            if(dialog!=null&&dialog.isShowing()){
                dialog.cancel();
            }
            if(TextUtils.isEmpty(response)){
                ToastTool.showToast(context,"网络连接出错！",1500);
            }else{
                BindPhoneBean bindPhoneBean=GsonUtil.GsonToBean(response,BindPhoneBean.class);
                // Unlike binding, errno 2 gets its own branch: the context is cast to Activity for
                // Helper.showTokenErro, so this callback needs an Activity context or the cast
                // throws ClassCastException.
                switch (bindPhoneBean.getErrno()){
                    case 1:
                        ToastTool.showToast(context, "解除手机成功", 1500);
                        // Clears the phone on the in-memory user, then reports the new identify
                        // status to the SDK-wide user listener before the view hears of the
                        // unbind.
                        Wan3456.getInstance().getUserData().setPhone( "");
                        Wan3456.getInstance().getUserCallBackListener().onCertification(bindPhoneBean.getData().getIdentifyStatus());
                        bindPhoneView.unBindPhoneCallback();
                        break;
                    case 2:
                        Helper.showTokenErro((Activity)context);
                        break;
                    default:
                        ToastTool.showToast(context,bindPhoneBean.getMsg(),1500);
                        break;
                }
            }
        }
    }
    public void loadSuccess(int identify_status){}
}
