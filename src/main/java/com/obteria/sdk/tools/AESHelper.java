/*
 * Both directions build a new cipher from the same derived key, so decrypt only reverses encrypt
 * when both run under the same manifest key.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding, key = MD5 of yssdk_app_key, Base64 text (NO_WRAP).
 */
public class AESHelper {

    public static String encrypt(String text, Context context) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, context).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(Context context, String text) throws Exception {
        // Malformed Base64, a different key or bad padding makes this throw, and the exception
        // passes to the caller.
        byte[] out = cipher(Cipher.DECRYPT_MODE, context).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, Context context) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // MD5 yields 16 bytes, an AES-128 key; when the meta-data is missing, appKey returns ""
        // and the key is derived from that.
        cipher.init(mode, new SecretKeySpec(DesTool.md5(DesTool.appKey(context).getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }
}
