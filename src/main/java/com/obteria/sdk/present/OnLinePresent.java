/*
 * Reports the user's online time by posting the token with a signature computed over the same JSON
 * text. The reply is parsed into an OnLineBean. A parsed reply whose errno is not 1 stops
 * OnLineService and shows the server's msg in an OnLineDialog. Request failures and unparsable
 * replies are ignored.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.content.Intent;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.OnLineBean;
import com.obteria.sdk.dialog.OnLineDialog;
import com.obteria.sdk.service.OnLineService;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

import org.json.JSONException;

public class OnLinePresent {
	
	
	/**
	 * 发送在线时间
	 */
	public void sendOnLineTime(final Context context, String token) {
		
		try {
			MyJSONObject js = new MyJSONObject();
			js.put("token", token);

			String sign = DesTool.getSign(context, js.toString());
			HttpUtils.getInstance().doPost(
					"https://api.game-platform.example/v3/user/online"
							+ "?sign=" + sign, js.toString().getBytes(),
					new HttpUtils.HttpSingleListener() {

						@Override
						public void onSuccess(String response) {
							LogUtils.d("sendOnLineTime:onSuccess-------"+response);
							OnLineBean onLineBean = GsonUtil.GsonToBean(response, OnLineBean.class);
							// A null bean, as when parsing fails, leaves the service running and
							// shows nothing.
							if (onLineBean != null && onLineBean.getErrno() != 1)
							{
								//关掉计时服务
								context.stopService(new Intent(context,OnLineService.class));
								// The dialog uses the same context passed to sendOnLineTime,
								// captured as final by the listener.
								OnLineDialog onLineDialog = new OnLineDialog(context);
								onLineDialog.showDialog(onLineBean.getMsg());
							}
						}

						@Override
						public void onFailed(int errorCode) {

						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
