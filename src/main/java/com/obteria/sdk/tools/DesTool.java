/*
 * Signs request bodies and supplies the MD5 and manifest-key helpers that AESHelper also uses.
 * getSign appends the yssdk_app_key value to the body, hashes its UTF-8 bytes and renders the
 * digest as hex.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DesTool {

    /** 请求签名：MD5(body + yssdk_app_key) 的小写十六进制 */
    public static String getSign(Context context, String body) {
        byte[] md5 = md5((body + appKey(context)).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) {
            // Masking gives a value 0 to 255, so a byte of -1 prints as ff and the 16 bytes always
            // make 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wraps an exception not expected at run
            // time.
            throw new IllegalStateException(e);
        }
    }

    /** manifest meta-data yssdk_app_key */
    static String appKey(Context context) {
        try {
            Bundle md = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object key = md == null ? null : md.get("yssdk_app_key");
            // A missing bundle or key gives ""; a non-text value such as a number is turned into
            // text by toString.
            return key == null ? "" : key.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
