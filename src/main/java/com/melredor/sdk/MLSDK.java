/*
 * A single shared instance that gets its state at different stages: config in
 * onAppAttachBaseContext, the activity and plug-ins in init, the login uid between onLoginResult
 * and onLogout, and the advertising id once a timer tick finds it. Game calls reach the plug-ins
 * through getUser and getPay. Plug-in results come back through onResult, onLoginResult and
 * onLogout and are relayed to the listener, and each is dropped silently when no listener is set.
 * getSDKParams is null until onAppAttachBaseContext runs, and getUser and getPay are null until
 * init runs.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melredor.sdk.verify.MelreDorToken;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

/**
 * The channel layer the game drives: it holds the activity, the config params, the user and pay
 * plug-ins and the game's listener, and forwards the activity lifecycle to the plug-in's adapter.
 */
public class MLSDK {
    private static final String TAG = "MLSDK";
    private static MLSDK instance;

    /**
     * Package-visible so AuthPreExecuteRunnable can build its progress dialog on this activity.
     */
    Activity context;
    /**
     * Stays null until the lookup finishes; onTimerTick stops the timer once it is non-null.
     */
    String advertisingId;
    /**
     * Built once by AuthPreExecuteRunnable on first use and then reused.
     */
    ProgressDialog progressDialog;

    private MLSDKParams sdkParams;
    private MLSDKListener listener;
    private MLActivityCallbackAdapter activityCallback;
    private MLUserAdapter user;
    private MLPay pay;
    private Timer timer;
    private String loginUid;

    public static MLSDK getInstance() {
        if (instance == null)
            instance = new MLSDK();
        return instance;
    }

    private MLSDK() {
    }

    public Activity getContext() {
        return context;
    }

    public MLSDKParams getSDKParams() {
        return sdkParams;
    }

    public String getAdvertisingId() {
        // MelreDorVerify sends this value, so an id that is not yet known goes out as an empty
        // string.
        return advertisingId == null ? "" : advertisingId;
    }

    /** The channel uid of the current login, null when logged out. */
    public String getLoginUid() {
        return loginUid;
    }

    /**
     * Runs inline when already on the main thread. Otherwise it only posts, so the runnable has
     * not run yet when this method returns.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * If the asset is missing or unreadable, props stays empty, so sdkParams is still non-null but
     * every getString returns null.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        Properties props = new Properties();
        try {
            InputStream in = base.getAssets().open("mlsdk_config.properties");
            props.load(in);
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "mlsdk_config.properties not loaded: " + e.getMessage());
        }
        sdkParams = new MLSDKParams(props);
    }

    public void onAppCreate(Application application) {
        Log.d(TAG, "onAppCreate");
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "onAppConfigurationChanged " + newConfig.orientation);
    }

    /**
     * Each call replaces the activity and both plug-ins, but the timer is created only once. Its
     * first tick runs at once and then every 5000 ms, on a daemon thread.
     */
    public void init(Activity activity) {
        context = activity;
        user = new QuXuanUser(activity);
        pay = new QuXuanPay(activity);
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(new MLSDKTimerTask(this), 0, 5000);
        }
    }

    // Runs on the timer's thread; ticks stop once the id is known ("" when there is none).
    static void onTimerTick(MLSDK sdk) {
        new AdvertisingIdTask(sdk).run();
        if (sdk.advertisingId != null)
            sdk.timer.cancel();
    }

    /**
     * The id written here is what onTimerTick checks to stop the ticks.
     */
    static void onAdvertisingIdReady(MLSDK sdk, String id) {
        sdk.advertisingId = id;
        Log.d(TAG, "advertising id: " + id);
    }

    /**
     * Static and handed the instance explicitly; with no listener set, the token is dropped.
     */
    static void onAuthFinished(MLSDK sdk, MelreDorToken token) {
        if (sdk.listener != null)
            sdk.listener.onAuthResult(token);
    }

    public void setListener(MLSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(MLActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public MLUserAdapter getUser() {
        return user;
    }

    public MLPay getPay() {
        return pay;
    }

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        if (listener != null)
            listener.onResult(code, msg);
    }

    /**
     * The uid is cleared before the listener is told, so order requests made from the callback
     * already go out without a uid.
     */
    public void onLogout() {
        loginUid = null;
        if (listener != null)
            listener.onLogout();
    }

    /**
     * The uid comes from the "uid" key and is null if the map lacks it. The listener hears about
     * the login first. Verification is then started with the same map, and its result arrives
     * later through onAuthFinished.
     */
    public void onLoginResult(Map<String, String> map) {
        loginUid = map.get("uid");
        if (listener != null)
            listener.onLoginResult(map);
        new AuthTask(this).execute(new Map[]{map});
    }

    /**
     * Each lifecycle forwarder does nothing when no activity callback is registered.
     */
    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }
}
