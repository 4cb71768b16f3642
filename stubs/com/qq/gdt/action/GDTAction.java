// Stand-in for the GDT (Tencent ads) conversion tracker; records each call in calls.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    public static final List<String> calls = new ArrayList<String>();

    public static void init(Context context, String actionSetId, String secretKey) {
        calls.add("init " + actionSetId + " " + secretKey);
    }

    public static void logAction(String action) {
        calls.add("logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        calls.add("logAction " + action + " " + params);
    }
}
