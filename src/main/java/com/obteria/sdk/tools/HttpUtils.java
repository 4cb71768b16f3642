/*
 * Runs each HTTP POST on a new thread with HttpURLConnection, sharing open for setup and copy for
 * moving bytes. doPost sends a JSON body and posts its result to the listener on the main thread
 * through a Handler; uploadFile streams a multipart form and only logs the status code.
 */
package com.obteria.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 网络请求：在后台线程里用 HttpURLConnection 发出，结果交回主线程。
 */
public class HttpUtils {
    private static HttpUtils instance;

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /** POST body；主线程回调：HTTP 200 给 onSuccess(响应体)，否则 onFailed(状态码，连不上为 -1) */
    public void doPost(final String url, final byte[] body, final HttpSingleListener listener) {
        // The Handler is bound to the main looper, so callbacks land on the main thread whichever
        // thread called doPost.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Stays -1 when connecting or writing throws before any status is read.
            int code = -1;
            String result = null;
            try {
                HttpURLConnection conn = open(url, "application/json;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                code = conn.getResponseCode();
                // Only 200 reads the body; 404 gives onFailed(404), and an IOException while
                // reading a 200 body gives onFailed(200).
                if (code == 200) {
                    result = read(conn.getInputStream());
                }
                conn.disconnect();
            } catch (IOException e) {
                LogUtils.w(35, "请求失败 " + url + " : " + e);
            }
            // Copied into final locals so the posted lambda can capture them.
            final int c = code;
            final String r = result;
            handler.post(() -> {
                // A 200 with an empty body still gives onSuccess with "", since read returns ""
                // rather than null.
                if (r != null) {
                    listener.onSuccess(r);
                } else {
                    listener.onFailed(c);
                }
            });
        }).start();
    }

    /** multipart/form-data 上传：params 为表单字段，files 为文件字段；在后台线程里进行 */
    public void uploadFile(final String url, final TreeMap<String, Object> params, final Map<String, File> files) {
        new Thread(() -> {
            String boundary = UUID.randomUUID().toString();
            try {
                HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = conn.getOutputStream()) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // Each field writes a boundary line, a Content-Disposition naming the key,
                        // a blank line, the value's toString and CRLF; the TreeMap sends fields in
                        // key order.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    for (Map.Entry<String, File> entry : files.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"; filename=\"" + entry.getValue().getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        // copy closes the file stream when done; a missing file throws
                        // FileNotFoundException and ends the whole upload in the catch below.
                        copy(new FileInputStream(entry.getValue()), out);
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    // The boundary followed by "--" marks the end of the multipart body.
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                }
                // Reading the response code waits for the server's answer; the code is only
                // logged.
                LogUtils.d("上传文件 " + url + " : " + conn.getResponseCode());
                conn.disconnect();
            } catch (IOException e) {
                LogUtils.w(35, "上传失败 " + url + " : " + e);
            }
        }).start();
    }

    private static HttpURLConnection open(String url, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds to connect and fifteen to wait on reads, so a silent server ends in an
        // IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        // Required for getOutputStream to accept a request body.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(in, bos);
        // All bytes are decoded as UTF-8, whatever charset the response declares.
        return bos.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // try-with-resources closes the input even when a read fails; the output stays open for
        // its caller.
        try (InputStream is = in) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    public interface HttpSingleListener {
        void onSuccess(String response);

        void onFailed(int errorCode);
    }
}
