// Stand-in for the Toutiao (ByteDance) AppLog tracker; records each call in calls.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    public static final List<String> calls = new ArrayList<String>();

    public static void setEnableLog(boolean enable) {
        calls.add("setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        calls.add("init " + config);
    }
}
