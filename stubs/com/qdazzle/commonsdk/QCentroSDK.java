// Stand-in for the common channel SDK: hands every call on to the Wan3456 SDK and maps its callbacks.
package com.qdazzle.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.InitCallBackListener;
import com.obteria.sdk.inter.UserCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class QCentroSDK {
    private static QCentroSDK instance;
    /** Recorded for tests: sendStatistics actions, openPayLimit and exitGame calls. */
    public static final List<Integer> statistics = new ArrayList<Integer>();
    public static int payLimitCalls, exitGameCalls;

    private Activity activity;
    private ICommonCallback callback;
    public String appId, appKey;

    public static QCentroSDK getInstance() {
        if (instance == null)
            instance = new QCentroSDK();
        return instance;
    }

    public void initSDK(Activity act, String appid, String appkey, ICommonCallback cb) {
        activity = act;
        appId = appid;
        appKey = appkey;
        callback = cb;
        Wan3456.getInstance().setUserListener(act, new UserCallBackListener() {
            @Override
            public void onLoginSuccess(int userid, int tstamp, String sign, int identifyAsk) {
                Bundle b = new Bundle();
                b.putString("uid", String.valueOf(userid));
                b.putString("comsdk_time", String.valueOf(tstamp));
                b.putString("plat_user_name", Wan3456.getInstance().getUserData().getUserName());
                b.putString("comsdk_token", sign);
                call(115, 0, "login success", b);
            }

            @Override
            public void onLoginFailed(String msg) {
                call(111, 0, msg, new Bundle());
            }

            @Override
            public void onLogout() {
                call(120, 0, "logout", new Bundle());
            }

            @Override
            public void onCertification(int identifyStatus) {
                anti(identifyStatus);
            }
        });
        Wan3456.getInstance().initSdk(act, act.getResources().getConfiguration().orientation, new InitCallBackListener() {
            @Override
            public void callback(int code, String msg) {
                call(code == 1 ? 100 : 101, code, msg, new Bundle());
            }
        });
    }

    private void call(int type, int status, String des, Bundle params) {
        callback.commonCallFunc(type, status, des == null ? "" : des, params);
    }

    private void anti(int identifyStatus) {
        Bundle b = new Bundle();
        b.putString("datatocp", "{\"user_type\":\"" + (identifyStatus == 0 ? "0" : "1") + "\"}");
        call(5001, identifyStatus, "anti status", b);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public void loginSDK() {
        Wan3456.getInstance().login(activity);
    }

    public void logoutSDK() {
        Wan3456.getInstance().logout(activity);
    }

    public void exitSDK() {
        Wan3456.getInstance().exitSDK(activity, (code, msg) -> call(code == 10 ? 142 : 143, code, msg, new Bundle()));
    }

    public void pay(PayData data) {
        PaymentInfo info = new PaymentInfo();
        info.setAmount((int) data.price);
        info.setGameRole(data.roleName);
        info.setServerId(toInt(data.serverId));
        info.setExtraInfo(data.order);
        Wan3456.getInstance().pay(activity, info, (code, order) -> {
            Bundle b = new Bundle();
            b.putString("Type", String.valueOf(code));
            b.putString("pay_msg", code == 14 ? "pay success " + order.getOrderId() : "pay not completed");
            call(4000, code, b.getString("pay_msg"), b);
        });
    }

    public void uploadUserData(UserData data) {
        SerInfo info = new SerInfo();
        info.setRoleId(data.roleId);
        info.setGameRole(data.roleName);
        info.setRoleLevel(toInt(data.roleLevel));
        info.setServerId(toInt(data.serverId));
        info.setServerName(data.serverName);
        Wan3456.getInstance().passSerInfo(activity, info, code -> Log.d("QCentroSDK", "role data sent: " + code));
    }

    public void openRealView() {
        Wan3456.getInstance().certification(activity);
    }

    public void checkAntiStatus() {
        anti(Wan3456.getInstance().getUserData().getIdentifyStatus());
    }

    public void openPayLimit() {
        payLimitCalls++;
    }

    public void exitGame() {
        exitGameCalls++;
    }

    public void sendStatistics(int action) {
        statistics.add(action);
    }

    public void onResume() {
        Wan3456.getInstance().onResume(activity);
    }

    public void onPause() {
        Wan3456.getInstance().onPause(activity);
    }

    public void onDestroy() {
        Wan3456.getInstance().onDestory(activity);
    }

    public void onStart() {
        Wan3456.getInstance().onStart(activity);
    }

    public void onStop() {
        Wan3456.getInstance().onStop(activity);
    }

    public void onRestart() {
        Wan3456.getInstance().onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        Wan3456.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Wan3456.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
