/*
 * Records crashes for the whole process: init installs the single instance as the default
 * uncaught-exception handler and remembers whichever handler was there before. On a crash it
 * builds a text report of app version, device and stack trace, writes it to a new file, passes the
 * file path to ExceptionPresent, and then forwards the crash to the remembered handler. init must
 * run before any crash, since both report steps read mContext.
 */
package com.obteria.sdk.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obteria.sdk.present.ExceptionPresent;
import com.obteria.sdk.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃处理：保存崩溃报告并上传，再交给原来的默认处理器。
 */
public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static AppUncaughtExceptionHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized AppUncaughtExceptionHandler getInstance() {
        if (instance == null) {
            instance = new AppUncaughtExceptionHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init still updates mContext but does not re-register, so mDefaultHandler can
        // never point at this handler and loop the crash back into itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Any failure while reporting, including NameNotFoundException from getCrashReport, is
            // caught here so the crash still reaches the earlier handler.
            saveExceptionToSdcard(getCrashReport(ex));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null when no default handler existed before init; the crash then ends here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    public String getCrashReport(Throwable ex) throws PackageManager.NameNotFoundException {
        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return "Version: " + info.versionName + "(" + info.versionCode + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")\n"
                + "Exception: " + ex + "\n" + writer;
    }

    public void saveExceptionToSdcard(String report) {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        // The millisecond time in the name gives each crash its own file.
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(report.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.w(36, "保存崩溃日志失败:" + e);
            // A write failure leaves nothing to upload, so the report is dropped.
            return;
        }
        // Reached only after the report was written and the stream closed.
        new ExceptionPresent(mContext).putException(file.getAbsolutePath());
    }
}
