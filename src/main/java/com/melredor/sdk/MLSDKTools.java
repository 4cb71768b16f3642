/*
 * Static network helpers: a connectivity check, and a blocking JSON POST that returns the answer
 * as text or throws IOException.
 */
package com.melredor.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MLSDKTools {

    /**
     * Returns false when there is no ConnectivityManager, no active network, or an active network
     * that is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Posts a JSON body and returns the answer's text; blocks, so never call it on the main thread.
     */
    public static String postJson(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Separate 10-second limits for connecting and for each read, so a slow server can
            // hold the caller for well over 10 seconds in total.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, even another 2xx, throws before the body is read; the
            // message carries the code, for example "HTTP 500".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies the body in chunks of up to 4096 bytes until the stream reports its end.
            for (int n; (n = in.read(b)) > 0; )
                buf.write(b, 0, n);
            in.close();
            // The bytes are decoded as UTF-8 only after they are all collected, so a multi-byte
            // character split across two chunks is still decoded correctly.
            return buf.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            conn.disconnect();
        }
    }
}
