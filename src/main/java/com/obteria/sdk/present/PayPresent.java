/*
 * Runs the recharge flow as a chain of signed POST requests whose callbacks start the next step.
 * payCertification asks whether identity verification is needed. Depending on the answer, its
 * callback either shows PayCerticationDialog, moves on to payFcmMoney for the amount limit check,
 * or skips ahead to payList. The amount callback either shows PayFcmMoneyDialog or calls payList,
 * whose callback opens PayActivity with the payment info and the server's list. Separately,
 * payOrder creates an order and its callback passes the data to doPay, which dispatches on the pay
 * type. The context, payment info and loading dialog are shared fields overwritten by each entry
 * method.
 */
package com.obteria.sdk.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.PayActivity;
import com.obteria.sdk.alipay.AlixPay;
import com.obteria.sdk.alipay.AlixPayApp;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PayCertificationBean;
import com.obteria.sdk.bean.PayFcmMoneyBean;
import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.dialog.PayCerticationDialog;
import com.obteria.sdk.dialog.PayFcmMoneyDialog;
import com.obteria.sdk.dialog.PayWebViewDialog;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresent {
	/**
	 * Pay type codes compared with PaymentInfo.getPay_type() in doPay to choose the payment route.
	 */
	public static final String TYPE_ALIPAY = "alipay";
	public static final String TYPE_ALIPAY_APP = "ali_app";
	public static final String TYPE_WECHAT = "wechat";
	public static final String TYPE_UNIONPAY = "unionpay";
	public static final String TYPE_YEEPAY = "yeepay";
	public static final String TYPE_ZWXPAY = "zwxpay";
	public static final String TYPE_XYPAY_ALI = "xypay_ali";
	public static final String TYPE_WFTPAY = "wftpay";

	/**
	 * Overwritten by every entry method and read by the callbacks, so one instance follows one
	 * flow at a time.
	 */
	private Context mContext;
	private PaymentInfo mPaymentInfo;
	/**
	 * Built by doPay and returned by getOrderInfo.
	 */
	private OrderInfo orderInfo;
	/**
	 * One loading dialog is shared across the chained requests.
	 */
	private Dialog dialog;

	public void payCertification(Context context, PaymentInfo paymentInfo) {

		mContext = context;
		mPaymentInfo = paymentInfo;

		// A new dialog is always created here, because this call starts the chain; payFcmMoney and
		// payList reuse it.
		dialog = Helper.loadingDialog(context, "正在进入支付中心");
		
		try {
			MyJSONObject js = new MyJSONObject();
			js.put("token", Wan3456.getInstance().getUserData().getToken());

			String sign = DesTool.getSign(context, js.toString());
			HttpUtils.getInstance().doPost(
					"https://api.game-platform.example/v3/pay/fcm/identify" + "?sign=" + sign,
					js.toString().getBytes(), new CertificationCallback());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	public void payFcmMoney(Context context, PaymentInfo paymentInfo){
		
		mContext = context;
		mPaymentInfo = paymentInfo;

		// The dialog is created only if no earlier step made one, and shown again if a step hid
		// it, so a single dialog covers the whole chain.
		if (dialog==null)
		{
			dialog = Helper.loadingDialog(context, "正在进入支付中心"); 
		}
		if (!dialog.isShowing())
		{
			dialog.show();
		}
		

		try {
			MyJSONObject js = new MyJSONObject();
			js.put("token", Wan3456.getInstance().getUserData().getToken());
			// The amount is sent as a string here, whereas payOrder sends the raw value.
			js.put("money", String.valueOf(paymentInfo.getAmount()));

			String sign = DesTool.getSign(context, js.toString());
			HttpUtils.getInstance().doPost(
					"https://api.game-platform.example/v3/pay/fcm/money" + "?sign=" + sign,
					js.toString().getBytes(), new PayFcmMoneyCallback());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
	}
	
	public void payList(Context context,PaymentInfo paymentInfo){
		
		
		mContext = context;
		mPaymentInfo = paymentInfo;

		if (dialog==null)
		{
			dialog = Helper.loadingDialog(context, "正在进入支付中心");
		}
		if (!dialog.isShowing())
		{
			dialog.show();
		}

		try {
			MyJSONObject js = new MyJSONObject();
			js.put("token", Wan3456.getInstance().getUserData().getToken());
			// The SDK version string goes with the list request.
			js.put("sdk_version", "4.5.1");

			String sign = DesTool.getSign(context, js.toString());
			HttpUtils.getInstance().doPost(
					"https://api.game-platform.example/v3/pay/paylist" + "?sign=" + sign, js.toString().getBytes(),
					new PayListCallback());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		

	}

	public void payOrder(Context context, PaymentInfo paymentInfo) {

		mContext = context;
		mPaymentInfo = paymentInfo;
		dialog = Helper.loadingDialog(context, "正在通过安全支付");

		try {
			MyJSONObject myJson = new MyJSONObject();
			// The token comes from the payment info here, not from the logged-in user data used by
			// the other requests.
			myJson.put("token", paymentInfo.getToken());
			myJson.put("money", paymentInfo.getAmount());
			myJson.put("role_name", paymentInfo.getGameRole());
			myJson.put("server_id", String.valueOf(paymentInfo.getServerId()));
			myJson.put("extra_info", paymentInfo.getExtraInfo());
			myJson.put("pay_type", paymentInfo.getPay_type());

			String sign = DesTool.getSign(context, myJson.toString());
			HttpUtils.getInstance().doPost(
					"https://api.game-platform.example/v3/pay/payinit" + "?sign=" + sign,
					myJson.toString().getBytes(), new PayOrderCallback());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public void doPay(JSONObject jsonData) throws JSONException {

		// mPaymentInfo must already hold the info given to payOrder, since doPay is reached
		// through PayOrderCallback.
		String payType = mPaymentInfo.getPay_type();
		
		// 支付订单id
		orderInfo = new OrderInfo();
		// optString yields an empty order id when order_id is absent, instead of throwing.
		orderInfo.setOrderId(jsonData.optString("order_id"));
		orderInfo.setOrderAmount(String.valueOf(mPaymentInfo.getAmount()));
		// 支付宝
		if (payType.equals(TYPE_ALIPAY)) {
			String info = jsonData.getString("alipay_content");
			String sign = jsonData.getString("alipay_sign");
			
			AlixPay al = new AlixPay((Activity) mContext,info,sign);
			orderInfo.setPayWayName("支付宝");
			al.pay(orderInfo);
		}
		//新易付H5支付宝支付
		else if (payType.equals(TYPE_XYPAY_ALI)) {
			// The pay type setting, this branch and the next two set no pay-way name, and none of
			// them pass orderInfo on.
			RequestMsg msg = new RequestMsg();
            // optString sends an empty token id if xy_token_id is missing, rather than failing.
            msg.setTokenId(jsonData.optString("xy_token_id"));
            msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
            PayPlugin.unifiedH5Pay((Activity) mContext, msg);
		}
		//威富通wft微信
		else if (payType.equals(TYPE_WFTPAY)){
			RequestMsg wx_msg = new RequestMsg();
            // The amount is converted with intValue for the plugin's money field.
            wx_msg.setMoney(mPaymentInfo.getAmount().intValue());
            wx_msg.setTokenId(jsonData.getString("wft_token_id"));
            wx_msg.setOutTradeNo(jsonData.optString("order_id"));
            wx_msg.setTradeType(MainApplication.PAY_WX_WAP);
            PayPlugin.unifiedH5Pay((Activity) mContext, wx_msg);
		}
		// 微信
		else if (payType.equals(TYPE_WECHAT)) {
			orderInfo.setPayWayName("微信官方");
			PayWebViewDialog payWebViewDialog = new PayWebViewDialog(mContext,
					orderInfo);
			payWebViewDialog.showDialog(payType);
			payWebViewDialog.postUrlWechat(jsonData.getString("wechat_pay_url"));
		}
		// 微信官方支付V3WEB版
		else if (payType.equals(TYPE_ZWXPAY)) {

			// type=android is joined with an ampersand, so the server URL is expected to already
			// carry a query string.
			String zwx_prepay_url = jsonData.getString("zwx_prepay_url")
					+ "&type=android";
			WebViewManager webViewManager = new WebViewManager(mContext,true);
			webViewManager.showWeiXinView(zwx_prepay_url);
		}
		// 银联
		else if (payType.equals(TYPE_UNIONPAY)) {
			orderInfo.setPayWayName("银联支付");
			PayWebViewDialog payWebViewDialog = new PayWebViewDialog(mContext,
					orderInfo);
			payWebViewDialog.showDialog(payType);
			// The unionpay_params object is passed through Helper.unionPayParams and posted as a
			// string alongside the URL.
			payWebViewDialog.postUrlUnionPay(
					jsonData.getString("unionpay_url"),
					Helper.unionPayParams(mContext,
							jsonData.getJSONObject("unionpay_params"))
							.toString());

		}
		// 易宝
		else if (payType.equals(TYPE_YEEPAY)) {
			orderInfo.setPayWayName("银行卡支付");
			PayWebViewDialog payWebViewDialog = new PayWebViewDialog(mContext,
					orderInfo);
			payWebViewDialog.showDialog(payType);
			payWebViewDialog.postUrl(jsonData.getString("yeepay_url"));

		}
		// 支付宝支付服务
		else if (payType.equals(TYPE_ALIPAY_APP)) {
			orderInfo.setPayWayName("支付宝app支付");
			// The server-built appOrderInfo string is handed over unchanged.
			AlixPayApp aliPayApp = new AlixPayApp((Activity) mContext, jsonData.getString("appOrderInfo"));
			aliPayApp.pay(orderInfo);
		}
	}

	public OrderInfo getOrderInfo() {
		// Stays null until doPay has run once, and holds the most recent order afterwards.
		return orderInfo;
	}
	
	/** 
	 * 实名制接口
	 */
	class CertificationCallback implements HttpUtils.HttpSingleListener{

		@Override
		public void onSuccess(String response) {
			
			LogUtils.i(35, "请求充值身份认证接口>>>>" + response);
			// An empty reply closes the dialog and ends the chain with a toast.
			if (TextUtils.isEmpty(response)) {
				dialog.dismiss();
				ToastTool.showToast(mContext, "网络异常,请稍后再试！",
						2000);
			} else {
				PayCertificationBean payCertificationBean = GsonUtil.GsonToBean(
						response,
						PayCertificationBean.class);
				PayCertificationBean.PayCertificationData payCertificationData = payCertificationBean.getData();
				// 无数据时按无需认证处理
				int identify_ask = payCertificationData != null ? payCertificationData.getIdentifyAsk() : 1;
				// An errno other than 1 skips both checks and goes straight to payList, with the
				// loading dialog still showing.
				if (payCertificationBean.getErrno() != 1) {
					payList(mContext, mPaymentInfo);
					return;
				} else if (identify_ask != 1) {
					// When verification is required, for example errno 1 with identifyAsk 0, the
					// loading dialog closes and PayCerticationDialog takes over; the chain stops
					// here.
					dialog.dismiss();
					PayCerticationDialog payCerticationDialog = new PayCerticationDialog(
							mContext, mPaymentInfo, payCertificationData);
					payCerticationDialog.showDialog();
					return;
				} else {
					payFcmMoney(mContext, mPaymentInfo);
				}

			}
			
		}

		@Override
		public void onFailed(int errorCode) {
			// A failed identity request still continues to the amount check.
			payFcmMoney(mContext, mPaymentInfo);
		}
		
	}
	
	/**
	 * 金额限制接口
	 */
	class PayFcmMoneyCallback implements HttpUtils.HttpSingleListener {

		@Override
		public void onSuccess(String response) {
			
			LogUtils.i(35, "金额限制接口>>>>" + response);
			if (TextUtils.isEmpty(response)) {
				// An empty reply ends the chain, as in CertificationCallback.
				dialog.dismiss();
				ToastTool.showToast(mContext, "网络异常,请稍后再试！",
						2000);
			} else {
				
				PayFcmMoneyBean payFcmMoneyBean = GsonUtil.GsonToBean(response,
						PayFcmMoneyBean.class);
				
				PayFcmMoneyBean.PayFcmMoneyData payFcmMoneyData = payFcmMoneyBean.getData();
				
				// An errno other than 1 bypasses the limit and opens the pay list.
				if (payFcmMoneyBean.getErrno() != 1) {
					payList(mContext, mPaymentInfo);
					return;
				} else if (payFcmMoneyData.getMoneyAsk() != 1) {
					dialog.cancel();
					PayFcmMoneyDialog fcmDialog = new PayFcmMoneyDialog(mContext,
							mPaymentInfo,payFcmMoneyData);
					fcmDialog.showDialog();
					return;
				} else {
					payList(mContext, mPaymentInfo);
				}
			}
		}

		@Override
		public void onFailed(int errorCode) {
			// A failed limit request still proceeds to the pay list.
			payList(mContext, mPaymentInfo);
		}

	}
	
	/**
	 * 充值列表接口
	 *
	 */
	class PayListCallback implements HttpUtils.HttpSingleListener{

		@Override
		public void onSuccess(String response) {
			
			LogUtils.d("获取支付列表back>>>>" + response);
			// The dialog is closed before the result is handled, on both success and failure.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (TextUtils.isEmpty(response)) {
				ToastTool.showToast(mContext, "进入充值中心失败，检测网络是否已连接！",
						2000);
			} else {
				PayListBean payListBean = GsonUtil.GsonToBean(response,
						PayListBean.class);
				// errno 1 opens PayActivity with payment_info and data in the bundle; errno 2
				// shows the token-expired prompt; any other value shows the server's msg.
				if (payListBean.getErrno() == 1) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("payment_info", mPaymentInfo);
					bundle.putSerializable("data", payListBean.getData());
					intent.putExtras(bundle);
					intent.setClass(mContext, PayActivity.class);
					// The list is started from mContext, the same context passed to the entry
					// method.
					mContext.startActivity(intent);
				} else if (payListBean.getErrno() == 2) {
					Helper.showTokenErro((Activity) mContext);
				} else {
					ToastTool.showToast(mContext, payListBean.getMsg(),
							2000);
				}
			}
			
		}

		@Override
		public void onFailed(int errorCode) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}
		
	}
	
	/**
	 * 获取订单接口
	 *
	 */
	class PayOrderCallback implements HttpUtils.HttpSingleListener{

		@Override
		public void onSuccess(String response) {
			
			LogUtils.i(35, "请求支付订单back>>>>" + response);
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			// An empty reply shows a toast and finishes the Activity that mContext is cast to.
			if (TextUtils.isEmpty(response)) {
				ToastTool.showToast(mContext, "网络异常,请稍后再试！",
						2000);
				((Activity) mContext).finish();
			} else {
				try {
					JSONObject jobj = new JSONObject(response);
					// Uses the server's msg, or 生成订单失败 when msg is absent.
					if (jobj.getInt("errno") != 1) {
						ToastTool.showToast(
								mContext,
								jobj.optString("msg", "生成订单失败"),
								2000);
						((Activity) mContext).finish();
					} else {
						// JSONExceptions thrown inside doPay are also caught below.
						doPay(jobj.getJSONObject("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike the other failure paths, the Activity is not finished here.
					ToastTool.showToast(mContext, "生成订单失败", 2000);
				}
			}
			
		}

		@Override
		public void onFailed(int errorCode) {
			// A network failure closes the dialog and finishes the Activity without a message.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			((Activity) mContext).finish();
		}
		
		
	}
}
