// Stand-in for the common channel SDK's statistics reporter; records each report in calls.
package com.qdazzle.commonsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StaticMessageTo {
    public static final List<String> calls = new ArrayList<String>();
    private static StaticMessageTo instance;
    public Activity activity;

    public static StaticMessageTo Getinstance(Activity activity) {
        Getinstance().activity = activity;
        return instance;
    }

    public static StaticMessageTo Getinstance() {
        if (instance == null)
            instance = new StaticMessageTo();
        return instance;
    }

    public void DoAdsActivateRequest() {
        calls.add("DoAdsActivateRequest " + UtilMessage.Gameid + " " + UtilMessage.Ditchid);
    }

    public void DoLogin() {
        calls.add("DoLogin " + UtilMessage.uid);
    }

    public void DoComStatis(String event, String roleId, String roleName, String serverId, String serverName, String level) {
        calls.add("DoComStatis " + Arrays.asList(event, roleId, roleName, serverId, serverName, level));
    }
}
