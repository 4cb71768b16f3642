/*
 * Requests an SMS verification code and then runs a 60-second resend countdown for an
 * UpdateCodeView. getUnLoginCode identifies the device, while getLoginCode sends the current user
 * token. Both post a signed JSON body with this object as the listener. onSuccess starts the
 * countdown only when errno is 1: a Timer ticks every second, and its TimerTask decrements the
 * shared count and posts message 1 to UpdateCodeHandler. The handler shows the remaining seconds
 * through the view and calls endTask at zero, which cancels the timer and task, restores count to
 * 60 and puts back the start text.
 */
package com.obteria.sdk.present;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodePresent implements HttpUtils.HttpSingleListener {

	/**
	 * 手机绑定ID
	 */
	public static int PHONE_BIND = 1;
	/**
	 * 修改登录密码Id
	 */
	public static int RESET_PASSWORD = 2;
	/**
	 * 手机解绑Id
	 */
	public static int PHONE_UNBIND = 3;
	/**
	 * 手机注册id
	 */
	public static int PHONE_REGIST = 4;
    /**
     * 手机号快捷注册登录
     */
	public static int PHONE_LOGIN = 5;
	
	/**
	 * Replaced with a new Timer on each successful request and cancelled by endTask.
	 */
	private Timer timer;
	private TimerTask task;
	private UpdateCodeHandler updateCodeHandler;
	private SharedPreferences sharedPreferences;
	/**
	 * Seconds left in the countdown; decremented on each timer tick and reset to 60 only by
	 * endTask.
	 */
	private int count = 60;
	private Context mContext;
	private UpdateCodeView mUpdataCodeView;
	/**
	 * Loading dialog kept so that onSuccess and onFailed can close it.
	 */
	private Dialog dialog;

	public GetCodePresent(Context context,UpdateCodeView updataCodeView) {
		mContext = context;
		mUpdataCodeView = updataCodeView;
		// These preferences are read only when showing the token-error prompt for errno 2.
		sharedPreferences = mContext
				.getSharedPreferences("yssdk_info",
						Context.MODE_PRIVATE);
	}
	
	/**
	 * 非登录状态下获取验证码
	 */
	public void getUnLoginCode(String phoneNum,int codeType) {

		try {
			// The dialog is created before the request so that either callback can find it and
			// cancel it.
			dialog = Helper.loadingDialog(mContext, "正在获取验证码...");

			MyJSONObject js = new MyJSONObject();
			// With no login token available, the request carries channel and device identifiers
			// instead.
			js.put("channel_ad_id", Helper.getChannelId(mContext));
			js.put("random_id", ApkInfo.getRandomId(mContext));
			js.put("imei", ApkInfo.getImei(mContext));
			js.put("mac", ApkInfo.getMac(mContext));
			js.put("type", codeType);
			js.put("phone", phoneNum);

			// The signature and the posted body both come from js.toString(), and the signature
			// travels as the sign query parameter.
			String sign = DesTool.getSign(mContext, js.toString());
			HttpUtils.getInstance().doPost("https://api.game-platform.example/v3/user/smsnologin"+"?sign="+sign,
					js.toString().getBytes(), this);

		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * 登录状态下获取验证码
	 */
	public void getLoginCode(String phoneNum,int codeType) {

		dialog = Helper.loadingDialog(mContext, "正在获取验证码...");
		try {
			MyJSONObject myJson = new MyJSONObject();
			// In the logged-in variant, the user's current token takes the place of the device
			// fields.
			myJson.put("token", Wan3456.getInstance().getUserData().getToken());
			myJson.put("phone", phoneNum);
			myJson.put("type", codeType);
			
			String sign = DesTool.getSign(mContext, myJson.toString());
			HttpUtils.getInstance().doPost("https://api.game-platform.example/v3/user/sms"
					+ "?sign=" + sign, myJson.toString().getBytes(), this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 创建倒计时任务，每秒减一并通知界面刷新
	 */
	private void startTask(){
		// A fresh handler and task are built for each countdown, because a cancelled TimerTask
		// cannot be scheduled again. The no-argument Handler binds to the Looper of the thread
		// running onSuccess.
		updateCodeHandler = new UpdateCodeHandler();
		task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's own thread, so the view is not touched here; the label
				// update goes through the handler message instead.
				count--;
				Message message = new Message();
				message.what = 1;
				updateCodeHandler.sendMessage(message);
			}
		};
	}
	
	/**
	 * 停止倒计时
	 */
	public void endTask(){
		if (timer!=null)
		{
			timer.cancel();
		}
		if (task!=null)
		{
			task.cancel();
		}
		// Reset so that the next successful request counts down from 60 again.
		count = 60;
		mUpdataCodeView.updateCode(true, "获取验证码");
	}

	
	@Override
	public void onFailed(int errorCode) {
		
		// A failure only closes the loading dialog; there is no toast and no countdown.
		if (dialog!=null && dialog.isShowing())
		{
			dialog.cancel();
		}
	}

	@Override
	public void onSuccess(String response) {
		
		if (dialog!=null && dialog.isShowing())
		{
			dialog.cancel();
		}
		if (response != null) {
			LogUtils.i(35, "获取验证码---->" + response);
			try {
				JSONObject jo = new JSONObject(response);
				// errno 1 means the code was sent, 2 means the token has expired, and any other
				// value shows the server's msg.
				if (jo.getInt("errno") == 1) {
					// A new Timer is needed each time, since a cancelled Timer cannot schedule
					// tasks again.
					timer = new Timer();
					startTask();
					// With delay 0 and period 1000 ms, the first tick runs at once, so the label
					// reads 可重取(59) immediately and reaches 0 after 59 more seconds.
					timer.schedule(task, 0, 1000);
					ToastTool.showToast(mContext, "验证码已发送，请注意查收！",
							2000);
				} else if(jo.getInt("errno") == 2){
					//token失效
					Helper.showTokenErro((Activity) mContext,sharedPreferences);
				}else {
					ToastTool.showToast(mContext, jo.getString("msg"),
							2000);
				}
			} catch (JSONException e) {
				// Reached when the reply is not valid JSON or lacks errno or msg.
				ToastTool.showToast(mContext, "服务器数据错误!",
						2000);
			}
		} else {
			// A null response is treated as a network error.
			ToastTool.showToast(mContext, "网络连接出错,请稍后再试!",
					2000);
		}
	}

	@SuppressLint("HandlerLeak")
	class UpdateCodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// count is read when the message is handled, not when it was posted.
				String mes = "可重取"+"("+String.valueOf(count)+")";
				LogUtils.d("获取验证码-----"+mes);
				mUpdataCodeView.updateCode(false, mes);
				// On the tick that brings count to 0, 可重取(0) is shown and endTask then replaces it
				// at once with the start text.
				if(count <= 0){
					endTask();
				}
				break;
			default:
				break;
			}
		}
	}
}
