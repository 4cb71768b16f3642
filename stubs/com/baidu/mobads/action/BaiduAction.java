// Stand-in for the Baidu ad-conversion tracker; records each call in calls.
package com.baidu.mobads.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {
    public static final List<String> calls = new ArrayList<String>();

    public static void init(Context context, long userId, String secretKey) {
        calls.add("init " + userId + " " + secretKey);
    }

    public static void logAction(String action) {
        calls.add("logAction " + action);
    }
}
