/*
 * Supplies do-nothing defaults for every hook a concrete SDK class can override. The lifecycle
 * callbacks and exitSDK only log their own name, and the feature entry points for server info,
 * phone binding, certification, the VIP check and webus have empty bodies. Because of this, a
 * caller can invoke any hook on a subclass such as Wan3456, and hooks the subclass does not
 * override simply do nothing.
 */
package com.obteria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obteria.sdk.bean.CheckVipInfo;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.CheckVipCallBack;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.inter.ExitCallBackListener;
import com.obteria.sdk.tools.LogUtils;

public abstract class BaseActivity {
	 public void onCreate(Activity activity) {
		 LogUtils.i(34, "onCreate>>>>>>>>>");
	 }

	 public void onResume(Activity activity) {
	     LogUtils.i(34, "onResume>>>>>>>>>");
	 }

	 public void onStart(Activity activity) {
	     LogUtils.i(34, "onStart>>>>>>>>>");
	 }
 
	 public void onRestart(Activity activity) {
	     LogUtils.i(34, "onRestart>>>>>>>>>");
	 }
 
	 public void onPause(Activity activity) {
	     LogUtils.i(34, "onPause>>>>>>>>>");
	 }
 
	 public void onStop(Activity activity) {
	     LogUtils.i(34, "onStop>>>>>>>>>");
	 }
 
	 public void onDestory(Activity activity) {
	     LogUtils.i(34, "onDestory>>>>>>>>>");
	 }
 
	 public void onNewIntent(Intent newintent) {
	     LogUtils.i(34, "onNewIntent>>>>>>>>>");
	 }
 
	 public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	     LogUtils.i(34, "onActivityResult>>>>>>>>>");
	 }
	 
	 public void passSerInfo(Context context, SerInfo obj, ChooseSerCallBackListener listener) {
		 
	 }
	 
	 public void bindPhone(Context context, BindPhoneCallBackListener bindPhoneListener) {
		 
	 }
	 
	 public void certification(Context context) {
		 
	 }
	 
	 /**
	  * This default never invokes the listener, so an override must call it itself if the caller
	  * is to learn that the exit finished.
	  */
	 public void exitSDK(Context mContext, ExitCallBackListener listener) {
		 LogUtils.i(34, "exitSDK>>>>>>>>>");
	 }
	 
	 /**
	  * 检查用户是否能领取超级vip
	  */
	 public void checkSuperVip(Context mContext, CheckVipInfo checkInfo, CheckVipCallBack checkVipCallBack) {
	 }
	 
	 /**
	  * 打开webus
	  */
	 public void openWebus(Context mContext, CheckVipInfo checkInfo) {
	 }
}
