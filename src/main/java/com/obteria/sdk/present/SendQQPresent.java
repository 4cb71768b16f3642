/*
 * Binds a QQ number to the logged-in account and acts as its own HTTP listener. bindQQ keeps the
 * context and number in fields, shows a loading dialog and posts the signed token and number;
 * onSuccess or onFailed later cancels the dialog and reads those same fields.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SendQQPresent implements HttpUtils.HttpSingleListener {
    private Dialog dialog;
    private Context mContext;
    /**
     * Kept so onSuccess can write the number into the user data once the server accepts it.
     */
    private String qq;
    /***
     * 提交qq数据到服务器
     */
    public void bindQQ(Context context, String number) {
        mContext = context;
        qq=number;
        dialog = Helper.loadingDialog(context, "正在提交数据...");
        try {
            MyJSONObject myJson = new MyJSONObject();
            myJson.put("token", Wan3456.getInstance().getUserData().getToken());
            myJson.put("qq", qq);
            String sign = DesTool.getSign(context, myJson.toString());
            HttpUtils.getInstance().doPost(
                    "https://api.game-sdk.example/v3/user/setinfo?sign=" + sign,
                    myJson.toString().getBytes(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailed(int errorCode) {
        // A failed request only closes the dialog; no message is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onSuccess(String response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // A null response and JSON that cannot be parsed both show the same server-data error
        // toast.
        if (response == null) {
            ToastTool.showToast(mContext, "服务器数据错误!", 2000);
        } else {
            try {
                JSONObject jo = new JSONObject(response);
                int errno = jo.getInt("errno");//返回码 1:正确
                if (errno != 1) {
                    ToastTool.showToast(mContext, jo.getString("msg"), 1500);
                } else {
                    ToastTool.showToast(mContext, "QQ绑定成功！", 2000);
                    // The cast requires the context passed to bindQQ to be an InfoActivity;
                    // fragment 0 is shown after a successful bind.
                    Wan3456.getInstance().getUserData().setQq(qq);
                    ((InfoActivity)mContext).setCurFragment(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastTool.showToast(mContext, "服务器数据错误!", 2000);
            }
        }
    }
}
