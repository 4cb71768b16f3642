/*
 * Wraps the Baidu action SDK in a lazily created singleton that reports app start, register and
 * purchase events only when enabled. init reads the Baidu id and key from the app's manifest
 * meta-data and sets status to 1 only when both are present. Every report method returns early
 * while status is 0, so init must run first. On Android M and later the start event also waits for
 * the phone-state permission.
 */
package com.obteria.sdk.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BaiduUtil {

    private static BaiduUtil baiduUtil;

    /**
     * Set to 1 by a successful init and back to 0 when the id or key is missing.
     */
    private int status = 0;//0不开启百度统计

    private BaiduUtil() {

    }

    public static BaiduUtil getInstance() {

        if (baiduUtil == null) {
            baiduUtil = new BaiduUtil();
        }
        return baiduUtil;
    }

    public void init(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing meta-data bundle or entry gives -1 or an empty string. For example, with
            // no baidu_id entry the id is -1, status becomes 0, and every later report is skipped.
            int baiduID = appInfo.metaData == null ? -1 : appInfo.metaData.getInt("baidu_id", -1);
            String appSecretKey = appInfo.metaData == null ? "" : appInfo.metaData.getString("baidu_key", "");

            if (baiduID != -1 && !TextUtils.isEmpty(appSecretKey)) {
                status = 1;
                BaiduAction.init(context, baiduID, appSecretKey);
            } else {
                status = 0;
            }
            LogUtils.i("baidu init status---------" +status);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void reportAppStart(Context context) {

        if (status == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkAndRequestPermission(context);

        } else {
            // Before Android M, permissions are granted at install time, so the start event is
            // logged directly.
            BaiduAction.logAction("START_APP");
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission(Context context) {

        List<String> lackedPermission = new ArrayList<>();
        if (!(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }


        // The start event is logged here only when READ_PHONE_STATE is already granted.
        if (lackedPermission.size() == 0) {
            BaiduAction.logAction("START_APP");
        } else {
            // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            ((Activity) context).requestPermissions(requestPermissions, 1024);//这里回调的onRequest
        }


    }

    public void reportAppRegister() {
        if (status == 0) {
            return;
        }

        BaiduAction.logAction("REGISTER");
    }

    public void reportAppPurchase() {
        if (status == 0) {
            return;
        }
        BaiduAction.logAction("PURCHASE");
    }
}
