/*
 * Sends the current role and server details to the server and reports the outcome through a
 * listener. passSerInfo stores the context and listener, then posts the signed token and role
 * fields with this object as the HTTP listener; onSuccess and onFailed reduce every outcome to
 * callback(19) or callback(20).
 */
package com.obteria.sdk.present;

import android.content.Context;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRoleInfoPresent implements HttpUtils.HttpSingleListener {

    /**
     * Set on every passSerInfo call; both result methods call it without a null check, so a
     * non-null listener is required.
     */
    private ChooseSerCallBackListener mChooseSerCallBackListener;
    private Context mContext;

    public void passSerInfo(Context context, SerInfo serInfo, ChooseSerCallBackListener back) {
        mContext = context;
        mChooseSerCallBackListener = back;
        try {
            MyJSONObject myJson = new MyJSONObject();
            myJson.put("token", Wan3456.getInstance().getUserData().getToken());
            myJson.put("role_id", serInfo.getRoleId());
            myJson.put("role_name", serInfo.getGameRole());
            myJson.put("role_level", serInfo.getRoleLevel());
            // server_id is sent as a string, while role_level goes in with whatever type
            // getRoleLevel returns.
            myJson.put("server_id", String.valueOf((serInfo.getServerId())));
            myJson.put("server_name", serInfo.getServerName());
            String sign = DesTool.getSign(context, myJson.toString());
            HttpUtils.getInstance().doPost("https://api.game-sdk.example/v3/user/playerinfo?sign=" + sign,
                    myJson.toString().getBytes(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errorCode) {
        // Network failure reports 20, the same code used for every non-success outcome in
        // onSuccess.
        mChooseSerCallBackListener.callback(20);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.i(35, "传递游戏信息back>>>>>>>>>>" + response);
        if (response == null) {
            mChooseSerCallBackListener.callback(20);
        } else {
            try {
                JSONObject jobj = new JSONObject(response);
                int errno = jobj.getInt("errno");
                // Only errno 1 yields 19; any other value shows the server message and yields 20,
                // as do a null response and a JSON parse failure. A JSONException while building
                // the body sends no request, so the listener is never called.
                if (errno != 1) {
                    ToastTool.showToast(mContext, jobj.getString("msg"), 2000);
                    mChooseSerCallBackListener.callback(20);
                } else {
                    mChooseSerCallBackListener.callback(19);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mChooseSerCallBackListener.callback(20);
            }
        }
    }
}
