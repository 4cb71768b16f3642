/*
 * Helpers shared by the SDK screens: resource ids looked up by name in the host package, manifest
 * channel id, network and device strings, token-appended page addresses, a loading dialog, update
 * checks and prompts, token-expiry handling, the form body for postUrlUnionPay, and shake
 * feedback.
 */
package com.obteria.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.bean.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class Helper {

    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource has that name, so findViewById with the result
        // finds nothing.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getResDraw(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** manifest meta-data yssdk_channel_id */
    public static int getChannelId(Context context) {
        try {
            Bundle md = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Bundle.getInt returns the default when the stored value is not an int, so a channel
            // id written as text also gives 0.
            return md == null ? 0 : md.getInt("yssdk_channel_id", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Mobile connections report their subtype name such as LTE; any other non-Wi-Fi type falls
        // through here too.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
    }

    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** 页面地址加上登录用户的 token */
    public static String getWebUrl(Context context, String url) {
        UserBean.UserData user = Wan3456.getInstance().getUserData();
        // With no logged-in user or no token, "token=" is still appended, with an empty value.
        String token = user == null || user.getToken() == null ? "" : user.getToken();
        // "page" becomes "page?token=abc", while "page?a=1" becomes "page?a=1&token=abc".
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }

    public static Dialog loadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Touching outside does not close it, but the back key still can; the caller must dismiss
        // the returned dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static boolean checkUpdate(Context context, int update, String updateVersion) {
        // update 1 with "1.2" from the server against versionName "1.1" prompts; update 0 never
        // does, and TextUtils.equals accepts null on either side.
        return update != 0 && !TextUtils.equals(updateVersion, ApkInfo.getGameVersion(context));
    }

    public static void update(Context context, InitBean.InitData data) {
        showUpdate(context, data.getUpdate_version(), data.getUpdate_url());
    }

    public static void update(Context context, InitBean.SdkUpdate sdkUpdate) {
        showUpdate(context, sdkUpdate.getSdkVersion(), sdkUpdate.getSdkUrl());
    }

    private static void showUpdate(final Context context, String version, final String url) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本 " + version + " 已发布，请更新后进入游戏")
                .setCancelable(false)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    Tool.download(context, url);
                    ToastTool.showToast(context, "正在下载新版本，可在通知栏查看进度", 3000);
                })
                .show();
    }

    public static void showTokenErro(Activity activity) {
        // 2000 is not over the 2000 threshold, so this is a short toast.
        ToastTool.showToast(activity, "登录已过期，请重新登录", 2000);
        Wan3456.getInstance().logout(activity);
    }

    public static void showTokenErro(Activity activity, SharedPreferences sharedPreferences) {
        // Blanks the stored token synchronously before the toast and logout run.
        sharedPreferences.edit().putString("token", "").commit();
        showTokenErro(activity);
    }

    /** 银联参数转为表单格式的 POST 内容：k1=v1&k2=v2（值已 URL 编码） */
    public static String unionPayParams(Context context, JSONObject params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                // Keys and values are URL-encoded and pairs joined by &, added only before the
                // second and later pairs; {a:"1 2", b:"x"} gives "a=1+2&b=x", in the order the
                // JSONObject iterates its keys.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.optString(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /** 摇一摇：震动 200ms 并重新显示悬浮窗 */
    public static void openShakeFloat(Context context, SharedPreferences sharedPreferences, Vibrator vibrator) {
        if (vibrator != null) {
            // API 26 and up need VibrationEffect; older versions use the plain duration call, 200
            // ms either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }
        }
        Wan3456.getInstance().showFloatView();
    }
}
