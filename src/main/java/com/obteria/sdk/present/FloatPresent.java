/*
 * Fetches settings for the floating view with the current token, then shows that view both when
 * the request fails and when a reply is handled. A reply with errno 1 has its data stored through
 * SharedPreferencesManage before showFloatView is called. A failed request, an empty response or
 * any other errno shows the view without storing anything.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.FloatParamBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.json.JSONException;

public class FloatPresent implements HttpUtils.HttpSingleListener {
    private Context mContext;
    public void getFloatParams(Context context){
        mContext=context;
        try {
            MyJSONObject js=new MyJSONObject();
            js.put("token", Wan3456.getInstance().getUserData().getToken());
            String sign=DesTool.getSign(context,js.toString());
            HttpUtils.getInstance().doPost("https://api.gamesdk.example/v3/user/checkdatastate?sign=" + sign, js.toString().getBytes(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errorCode) {
        // Failure still shows the view, so it appears even when the settings cannot be fetched.
        Wan3456.getInstance().showFloatView();
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.i(35, "FloatParamsTask back>>>>>" + response);
        if(!TextUtils.isEmpty(response)){
            FloatParamBean floatParamBean=GsonUtil.GsonToBean(response,FloatParamBean.class);
            if(floatParamBean.getErrno()==1){
                FloatParamBean.FloatParamData floatParamData=floatParamBean.getData();
                // Stored before the showFloatView call below, which also runs when the response is
                // empty or errno is not 1.
                SharedPreferencesManage.getInstance().setFloatParams(floatParamData);
            }
        }
        Wan3456.getInstance().showFloatView();
    }
}
