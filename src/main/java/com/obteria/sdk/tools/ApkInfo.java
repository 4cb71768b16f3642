/*
 * Reads device and app identifiers; each reader wraps its lookups so a missing service, refused
 * permission or failed lookup gives "" rather than an exception. getRandomId instead creates its
 * own id once and persists it.
 */
package com.obteria.sdk.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备与应用信息；设备不给的项为 ""。
 */
public class ApkInfo {

    /** 首次生成后保存在 yssdk_info 中 */
    public static String getRandomId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("yssdk_info", Context.MODE_PRIVATE);
        String id = sp.getString("random_id", "");
        if (id.isEmpty()) {
            // Dashes are removed, leaving 32 hex characters; commit writes synchronously, so a
            // call right after this one reads the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("random_id", id).commit();
        }
        return id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Null service or null device id both collapse to "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            // The application context is used to obtain the Wi-Fi service.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // Each link of the chain can be null when Wi-Fi info is unavailable; any null gives
            // "".
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getGameVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be absent from the manifest; "" keeps Helper.checkUpdate from
            // comparing against null.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
