/*
 * Persistence and system helpers: account lists kept as JSON arrays, a weekly registration count
 * copied between two preference files, saving a bitmap as a picture and asking the media scanner
 * to index it, and downloading through DownloadManager.
 */
package com.obteria.sdk.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Tool {

    /** 账号列表转为保存用的字符串（JSON 数组），null 为 "" */
    public static String List2String(List<String> list) {
        // A list holding a and b becomes the text ["a","b"].
        return list == null ? "" : GsonUtil.GsonString(list);
    }

    /** List2String 的逆运算，空串得到空的可修改列表 */
    public static List<String> String2List(String str) {
        List<String> list = null;
        if (!TextUtils.isEmpty(str)) {
            // Gson returns null for the text "null"; malformed text throws and is not caught here.
            list = new Gson().fromJson(str, new TypeToken<List<String>>() {}.getType());
        }
        // A new ArrayList is always returned, so callers may add or remove entries.
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    /** 记录本周（weekStr）本机的注册次数 */
    public static void setRegisterNum(Context context, String weekStr) {
        // Copies the count stored under the week key in yssdk_info into yssdk_register without
        // incrementing it; week w1 holding 3 gives week w1 and num 3.
        int num = context.getSharedPreferences("yssdk_info", Context.MODE_PRIVATE).getInt(weekStr, 0);
        context.getSharedPreferences("yssdk_register", Context.MODE_PRIVATE).edit()
                .putString("week", weekStr).putInt("num", num).commit();
    }

    /** 保存图片到相册（Pictures 目录） */
    public static void savePic(Context context, Bitmap bitmap, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            // Used when the public pictures folder neither exists nor can be created.
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The scan is requested only after compressing succeeded, so the picture appears in
            // the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            LogUtils.w(36, "保存图片失败:" + e);
        }
    }

    /** 通过系统下载管理器下载 */
    public static void download(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The name is guessed from the URL; the file lands in the app's own downloads folder and
        // the notification stays after completion.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, null, null));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is only logged.
        long id = manager.enqueue(request);
        LogUtils.d("开始下载:" + url + " id=" + id);
    }
}
