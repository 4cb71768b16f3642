/*
 * Runs the game-facing SDK as one shared object that stores listeners, login state and UI helpers
 * between calls. The caller is expected to run initSdk and setUserListener first, then login.
 * Other classes report the init result through setHasInit and setInitData, and LoginCallback fills
 * mUserData when a login succeeds. Payment, server info, the VIP check, phone binding and
 * certification all branch on whether mUserData is set. onResume and onPause show and hide the
 * float view and register and unregister the accelerometer listener, whose strong shakes open the
 * shake float once each time it is armed.
 */
package com.obteria.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Vibrator;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obteria.sdk.activity.CertificationActivity;
import com.obteria.sdk.bean.CheckVipInfo;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.dialog.BindPhoneDialog;
import com.obteria.sdk.dialog.GameExitDialog;
import com.obteria.sdk.dialog.NoticeDialog;
import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.CheckVipCallBack;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.inter.ExitCallBackListener;
import com.obteria.sdk.inter.InitCallBackListener;
import com.obteria.sdk.inter.PayCallBackListener;
import com.obteria.sdk.inter.UserCallBackListener;
import com.obteria.sdk.present.PayPresent;
import com.obteria.sdk.present.SdkInitPresent;
import com.obteria.sdk.present.SendRoleInfoPresent;
import com.obteria.sdk.service.OnLineService;
import com.obteria.sdk.tools.BaiduUtil;
import com.obteria.sdk.tools.GDTActionUtil;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.KuaishouUtil;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.QuxuanUtil;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.ToutiaoUtil;
import com.obteria.sdk.view.FloatView;
import com.obteria.sdk.view.LoginDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class Wan3456 extends BaseActivity {
	/**
	 * Created on the first call to getInstance and reused afterwards; the constructor is
	 * package-private, so outside code must go through getInstance.
	 */
	public static Wan3456 instance;
	
	private InitCallBackListener initCallBackListener;
	private UserCallBackListener userListener;
	private PayCallBackListener payListener;
	public static BindPhoneCallBackListener bindPhoneListener;
	private ExitCallBackListener exitListener;
	/**
	 * Overwritten by setUserListener, login, pay and exitSDK, so the inner callbacks and
	 * showFloatView use whichever context was passed most recently.
	 */
	public Context context;

	private SharedPreferences sharedPreferences;
	
	/**
	 * Set only through setInitData; login shows a toast and stops while this is null, even after
	 * hasInit is true.
	 */
	private InitBean.InitData mInitData;

	/**
	 * Kept from the latest pay call so that PayOrderCallback can read the amount when the order
	 * answer arrives.
	 */
	private PaymentInfo mPaymentInfo;

	//是否已调用init
	private boolean hasInit = false;
	
	//是否已登录
	private UserBean.UserData mUserData;

	//加速度传感器
	private SensorManager sensorManager;
	//震动
	private Vibrator vibrator;

	private FloatView mFloatView;

	//是否已显示震动
	private boolean isShake = false;
	
	public static Wan3456 getInstance() {
		if(instance==null) {
			instance=new Wan3456();
		}
		return instance;
	}

	Wan3456() {
		super();
	}

	/**
	 * If mContext or listener is null, the call returns before anything is stored, so sensors stay
	 * unset and the previous init listener is kept.
	 */
	public void initSdk(Context mContext, int orientation, InitCallBackListener listener) {
		LogUtils.i(34, "初始化>>>>>>");
		if(mContext==null||listener==null) {
			Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The stored value is 4 when ScreenUtils reports landscape and 5 otherwise; the initial 5
		// is always replaced by one of the two branches.
		int orientations = 5;
		if (ScreenUtils.isLandscape()) {
			orientations = 4;
		} else {
			orientations = 5;
		}

		initCallBackListener = listener;
		
		// The same private preferences object is later handed to the shake float and exposed
		// through getSharedPreferences.
		sharedPreferences = mContext.getSharedPreferences("yssdk_info", Activity.MODE_PRIVATE);
		SharedPreferencesManage.getInstance().setScreenOrientation(orientations);

		// onResume registers the accelerometer only when sensorManager is non-null, so a resume
		// before initSdk skips the sensor.
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		
		// hasInit and mInitData are not set here; in this class they change only through
		// setHasInit and setInitData.
		SdkInitPresent sdkPresent = new SdkInitPresent(mContext);
		sdkPresent.doInit();
		sdkPresent.doGetAccountList();
	}

	public void setUserListener(Context mContext, UserCallBackListener listener) {
		LogUtils.i(34, "设置用户监听器>>>>>>");
		context = mContext;
		this.userListener = listener;
	}

	/**
	 * The checks run in a fixed order and only the first that fails acts. For example, with a
	 * listener set and hasInit true but no init data, only a toast appears and the listener gets
	 * no callback.
	 */
	public void login(Context mContext) {
		LogUtils.i(34, "login>>>>>>");
		context = mContext;
		if (userListener == null) {
			LogUtils.w(34, "请先设置用户监听器>>>>>>");
		} else if(!this.hasInit){
			LogUtils.w(34, "请先初始化sdk>>>>>>");
			userListener.onLoginFailed("请先初始化sdk");
		} else if(this.mInitData==null){
			LogUtils.d("sdk初始化失败--------");
			Toast.makeText(mContext, "请重新打开游戏正确授权", Toast.LENGTH_LONG).show();
		} else if(this.mUserData!=null) {
			LogUtils.w(34, "请先退出已登录的帐号>>>>>>");
			userListener.onLoginFailed("请先退出已登录的帐号");
		} else {
			LoginDialog loginDialog = new LoginDialog(mContext);
			loginDialog.showLogin();
		}
	}

	public void logout(Context mContext) {
		LogUtils.i(34, "logout>>>>>>");
		// The online service is stopped even when nobody is logged in; the rest runs only when
		// both a listener and user data exist.
		mContext.stopService(new Intent(mContext, OnLineService.class));
		if (userListener == null || this.mUserData == null) {
			LogUtils.w(34, "请先登录帐号>>>>>>");
		} else {
			this.mUserData = null;
			closeFloatView();
			
			// The user data, the float view and the saved token are all cleared before onLogout,
			// so the listener sees a fully logged-out SDK.
			SharedPreferencesManage.getInstance().setToken("");
			userListener.onLogout();
		}
	}

	public void pay(Context mContext, PaymentInfo paymentInfo, PayCallBackListener listener) {
		LogUtils.i(34, "pay>>>>>>" + paymentInfo);
		// The listener and payment info are stored before any check, so even a rejected call
		// replaces the values from the previous payment.
		this.payListener = listener;
		this.mPaymentInfo = paymentInfo;
		context = mContext;

		if(this.mUserData==null) {
			Toast.makeText(mContext, "未登录，不能充值", Toast.LENGTH_SHORT).show();
			return;
		}else if(mContext==null||paymentInfo==null||listener==null) {
			Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
			return;
		}
		
		PayPresent mPresent = new PayPresent();
		// An identify status of 0 sends the payment through the certification path; any other
		// value goes to payFcmMoney.
		if(this.mUserData.getIdentifyStatus()==0) {
			mPresent.payCertification(mContext, paymentInfo);
		} else {
			mPresent.payFcmMoney(mContext, paymentInfo);
		}
	}

	@Override
	public void passSerInfo(Context context, SerInfo obj, ChooseSerCallBackListener listener) {
		LogUtils.i(34, "passSerInfo>>>>>>");
		if(context==null||obj==null||listener==null) {
			Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The server info is saved as JSON even when logged out; only the upload and the listener
		// callback need a logged-in user.
		SharedPreferencesManage.getInstance().setSerInfo(GsonUtil.GsonString(obj));
		if(this.mUserData!=null) {
			SendRoleInfoPresent mPresent = new SendRoleInfoPresent();
			mPresent.passSerInfo(context, obj, listener);
		}
		// These statistics calls run whether or not a user is logged in.
		QuxuanUtil.getInstance().doComStatis(obj);
		KuaishouUtil.getInstance().ksGameUpgradeRole(obj);
	}

	@Override
	public void exitSDK(Context mContext, ExitCallBackListener listener) {
		LogUtils.i(34, "exitSDK>>>>>>");
		context = mContext;
		this.exitListener=listener;
		// A logged-in user gets the exit dialog; otherwise the float view is closed and the
		// listener is called at once with code 10.
		if(this.mUserData!=null) {
			GameExitDialog mExitDialog = new GameExitDialog(mContext);
			mExitDialog.showDialog();
		}else {
			this.closeFloatView();
			this.exitListener.callback(10, "exit game");
		}
	}

	@Override
	public void onResume(Activity activity) {
		LogUtils.i(34, "生命周期onResume>>>>>>>>>");
		// The float view is re-shown here and hidden in onPause, so it appears only while the game
		// activity is in the foreground.
		if (this.mFloatView != null) {
			this.mFloatView.show();
		}
		if (this.sensorManager != null) {
			// This accelerometer registration is paired with unregisterListener in onPause, so
			// readings arrive only while the game is resumed.
			this.sensorManager.registerListener(this.sensorEventListener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		ToutiaoUtil.getInstance().onResume(activity);
		BaiduUtil.getInstance().reportAppStart(activity);
		
		GDTActionUtil.getInstance().reportAppStart();

		KuaishouUtil.getInstance().ksOnResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		LogUtils.i(34, "onPause>>>>>>>>>");
		if (this.mFloatView != null) {
			this.mFloatView.hide();
		}
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(this.sensorEventListener);
		}
		ToutiaoUtil.getInstance().onPause(activity);
		KuaishouUtil.getInstance().ksOnPause(activity);
	}

	@Override
	public void onDestory(Activity activity) {
		LogUtils.i(34, "onDestory>>>>>>>>>");
		// Only the float view is removed here; unregistering the sensor depends on onPause having
		// run.
		this.closeFloatView();
		
	}
	
	
	public void showFloatView() {
		LogUtils.i(34, "showFloatView>>>>>>>>>");
		// The view is built lazily from the stored context, so setUserListener, login or another
		// call that stores a context must come first.
		if (this.mFloatView == null) {
			this.mFloatView = new FloatView(context);
		}
		this.mFloatView.show();
	}
	
	public void closeFloatView() {
		LogUtils.i(34, "closeFloatView>>>>>>>>>");
		if (this.mFloatView != null) {
			// Nulling the field makes the next showFloatView build a fresh view instead of reusing
			// the removed one.
			this.mFloatView.removeFloatView();
			this.mFloatView = null;
		}
	}

	@Override
	public void bindPhone(Context context, BindPhoneCallBackListener bindPhoneListener) {
		if(context==null||bindPhoneListener==null) {
			Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is skipped only for a logged-in user whose bind-phone switch is 0; with no
		// user logged in the dialog is still created.
		if(this.mUserData!=null&&this.mUserData.getCpBindPhoneSwitch()==0) {
			return;
		}
		BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context, bindPhoneListener);
		bindPhoneDialog.setType(BindPhoneDialog.BINDPHONE_CALLBACK_TYPE);
	}
	
	@Override
	public void certification(Context mContext) {
		// This follows the same rule as bindPhone: it returns early only when the logged-in user's
		// identify switch is 0.
		if(this.mUserData!=null&&this.mUserData.getCpIdentifySwitch()==0) {
			return;
		}
		Intent intent = new Intent(mContext,CertificationActivity.class);
		mContext.startActivity(intent);
	}
	
	public void showNoticeDialog(){
		// This uses the application-wide context from YSApplication rather than the context stored
		// by the last call.
		NoticeDialog mNoticeDialog=new NoticeDialog(YSApplication.mContext);
		mNoticeDialog.showDialog();
	}
	
	private SensorEventListener sensorEventListener = new SensorEventListener() {  
    @Override
    public void onSensorChanged(SensorEvent event) {
    		float x = event.values[SensorManager.DATA_X];
    			float y= event.values[SensorManager.DATA_Y];
    			float z = event.values[SensorManager.DATA_Z];
    			int limit = 17;
			// Each axis is tested on its own against 17. For example, x=18, y=0, z=0 triggers,
			// while x=y=z=10 does not.
			if ((Math.abs(x) > limit || Math.abs(y) > limit || Math.abs(z) > limit)) {
				if(isShake) {
					// The flag is cleared before the float opens, so further strong readings do
					// nothing until setShake(true) arms it again.
					isShake = false;
					Helper.openShakeFloat(YSApplication.mContext, sharedPreferences, vibrator);
				}
			}
    }  
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }  
	};

	class LoginCallback implements HttpUtils.HttpSingleListener {
		@Override
		public void onSuccess(String response) {
			UserBean mUserBean = GsonUtil.GsonToBean(response, UserBean.class);
			// errno 1 is the only success value. Any other value shows the server message and
			// reports a failed login; an empty answer fails as a network error.
			if (mUserBean == null) {
				onFailed(200);
			} else if (mUserBean.getErrno() != 1) {
				ToastTool.showToast(context, mUserBean.getMsg(), 2500);
				userListener.onLoginFailed(mUserBean.getMsg());
			} else {
				// Storing the data here makes later login calls fail with the already-logged-in
				// message until logout clears it.
				mUserData = mUserBean.getData();
				userListener.onLoginSuccess(mUserData.getUserid(), (int) mUserData.getTstamp(), mUserData.getSign(),
						mUserData.getIdentifyAsk());
			}
		}

		@Override
		public void onFailed(int errorCode) {
			userListener.onLoginFailed("网络异常,请稍后再试！");
		}

	}

	class PayOrderCallback implements HttpUtils.HttpSingleListener {

		@Override
		public void onSuccess(String response) {
			try {
				LogUtils.d("充值订单：" + response);
				JSONObject jobj = new JSONObject(response);
				int errno = jobj.getInt("errno");
				// A non-1 errno only shows a toast and does not call payListener; only JSON errors
				// and network failures report code 15.
				if (errno != 1) {
					ToastTool.showToast(context, jobj.optString("msg", "生成订单失败"), 2000);
				} else {
					JSONObject jsonData = jobj.getJSONObject("data");
					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setOrderId(jsonData.optString("order_id"));
					// The amount comes from mPaymentInfo, so this answer must belong to the most
					// recent pay call.
					orderInfo.setOrderAmount(String.valueOf(mPaymentInfo.getAmount()));
					orderInfo.setPayWayName("微信官方");
					String loadUrl = jsonData.getString("wechat_pay_url");
					// This WebView is never added to a layout in this class; it only follows the
					// pay URL so that PayWebViewClient can route the redirects.
					WebView mWebView = new WebView(context);
					mWebView.requestFocus();
					mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					mWebView.setWebViewClient(new PayWebViewClient());
					String referer = "http://www.pay-referer.example";
					// On these two releases the page is loaded as an inline script redirect with
					// the referer as its base URL; all other releases send an explicit Referer
					// header.
					if ("4.4.3".equals(Build.VERSION.RELEASE)|| "4.4.4".equals(Build.VERSION.RELEASE)) { // 4.4.4 4.4.3需要这样设置referer
						String data = "<script>window.location.href=\"" + loadUrl + "\";</script>";
						mWebView.loadDataWithBaseURL(referer, data, "text/html", "utf-8", null);
					} else {
						Map<String, String> extraHeaders = new HashMap<String, String>();
						extraHeaders.put("Referer", referer);
						mWebView.loadUrl(loadUrl, extraHeaders);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				ToastTool.showToast(context, "生成订单失败", 2000);
				payListener.callback(15, null);
			}

		}

		@Override
		public void onFailed(int errorCode) {
			ToastTool.showToast(context, "网络异常,请稍后再试！", 2000);
			payListener.callback(15, null);
		}

	}

	class PayWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops any page with a certificate error from loading.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isDeep = true;
			String referer = "http://www.pay-referer.example";
			try {
				LogUtils.d("重定向url：" + url);
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					context.startActivity(intent);
				} else if ("4.4.3".equals(Build.VERSION.RELEASE)|| "4.4.4".equals(Build.VERSION.RELEASE)) { // 4.4.4 4.4.3需要这样设置referer
					isDeep = false;
				} else {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", referer);
					view.loadUrl(url, extraHeaders);
					isDeep = false;
				}
			} catch (Exception e) {// 防止crash (如果手机上没有安装处理某个scheme开头的url的APP,
									// 会导致crash)
				String exception;
				try {
					exception = AppUncaughtExceptionHandler.getInstance().getCrashReport(e);
					AppUncaughtExceptionHandler.getInstance().saveExceptionToSdcard(exception + url);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
			}
			return isDeep;
		}
	}
	
	public InitCallBackListener getInitCallBackListener() {
		return initCallBackListener;
	}
	
	public UserCallBackListener getUserCallBackListener() {
		return userListener;
	}
	
	public ExitCallBackListener getExitCallBackListener() {
		return exitListener;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	/**
	 * Called from outside this class when init finishes; login checks this flag before it looks at
	 * the init data.
	 */
	public void setHasInit(boolean hasInit) {
		this.hasInit = hasInit;
	}
	
	public void setInitData(InitBean.InitData initData) {
		this.mInitData = initData;
	}
	
	public InitBean.InitData getInitData() {
		return this.mInitData;
	}
	
	public void setUserData(UserBean.UserData userData) {
		this.mUserData = userData;
	}
	
	public UserBean.UserData getUserData() {
		return this.mUserData;
	}
	
	public PayCallBackListener getPayCallBackListener() {
		return payListener;
	}

	/**
	 * 检查用户是否能领取超级vip
	 */
	@Override
	public void checkSuperVip(Context mContext, CheckVipInfo checkInfo, CheckVipCallBack checkVipCallBack) {
		super.checkSuperVip(mContext, checkInfo, checkVipCallBack);

		// The caller must be logged in, because mUserData is dereferenced here and a null value
		// throws NullPointerException. The user id is copied into checkInfo before the check is
		// delegated.
		checkInfo.setUid(String.valueOf(this.mUserData.getUserid()));
		QuxuanUtil.getInstance().checkSuperVip(mContext, checkInfo, checkVipCallBack);
	}
	
	/**
	 * 打开webus
	 */
	@Override
	public void openWebus(Context mContext, CheckVipInfo checkInfo) {
		// Unlike checkSuperVip, this needs no logged-in user; checkInfo is passed along unchanged.
		super.openWebus(mContext, checkInfo);
		QuxuanUtil.getInstance().openWebus(mContext, checkInfo);
	}
	
	public boolean isShake() {
		return this.isShake;
	}
	
	/**
	 * Passing true arms the shake handler for exactly one trigger.
	 */
	public void setShake(boolean isShake) {
		this.isShake = isShake;
	}

	public boolean getIsHide() {
		// Returns false whenever init data is missing, and true only when hide_ltd is non-zero.
		return this.mInitData != null && this.mInitData.getHide_ltd() != 0;
	}
}
